// Stand-in for limc Android-Charts (cn.limc.androidcharts.entity.TitleValueEntity): one axis of a spider-web chart.
package cn.limc.androidcharts.entity;

public class TitleValueEntity {

	private final String title;
	private final float value;
	private final int flag;

	public TitleValueEntity(String title, float value, int flag) {
		this.title = title;
		this.value = value;
		this.flag = flag;
	}

	public String getTitle() {
		return title;
	}

	public float getValue() {
		return value;
	}
}
