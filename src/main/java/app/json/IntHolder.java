/*
 * Holds one boxed integer and hands it back unboxed as an int.
 */
package app.json;

public class IntHolder {

	private Integer value;
	
	public IntHolder(Integer value){
		this.value = value;
	}
	
	public int getValue(){
		return value; 
	}
}
