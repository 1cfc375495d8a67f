/*
 * Mutable holder for one area row, filled by CityDao from the id, name, idx_char and pid columns.
 * The id is kept in the field _id, and the four-argument constructor sets all four fields at once.
 * It extends Base.
 */
package app.model;

public class Region extends com.cyvofen.android.slimcoach.db.entity.Base {
    private int _id;
    private int pid;
    private String name;
    private String idxChar;

    public Region() {
    }

    public Region(int id, String name, String idxChar, int pid) {
        this._id = id;
        this.name = name;
        this.idxChar = idxChar;
        this.pid = pid;
    }

    public int getId(){
        return _id;
    }

    public void setId(int id){
        _id = id;
    }

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getIdxChar(){
        return idxChar;
    }

    public void setIdxChar(String idxChar){
        this.idxChar = idxChar;
    }

    public int getPid(){
        return pid;
    }

    public void setPid(int pid){
        this.pid = pid;
    }
}
