/*
 * Mutable holder for one area row with pid 0, filled by CityDao.getProvinces from the id, name,
 * idx_char and pid columns; its setters do no checks.
 */
package app.model;

public class Province {
    private int id;
    private String name;
    private String idxChar;
    private int pid;

    public int getId(){
        return id;
    }

    public void setId(int id){
        this.id = id;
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
