// Stand-in for limc Android-Charts' TitleValueEntity (flattened into package "chart"): one axis of a spider-web chart.
package chart;

public class SpiderWebItem {

	private final String title;
	private final float value;
	private final int flag;

	public SpiderWebItem(String title, float value, int flag) {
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

	public int getFlag() {
		return flag;
	}
}
