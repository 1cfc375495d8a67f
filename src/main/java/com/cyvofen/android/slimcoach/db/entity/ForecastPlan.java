/*
 * Holds counts of recipe and sport items done against their totals, a recipeControl amount and a
 * forecast value string. Its fid is separate from the inherited id, and toString prints only these
 * fields, not the Base ones.
 */
package com.cyvofen.android.slimcoach.db.entity;

public class ForecastPlan extends Base {
	/**
	 * No constructor assigns this; only setFid sets it.
	 */
	int fid;
	int recipeHad;
	int sportHad;
	int recipeTotal;
	int sportTotal;
	int recipeControl;//食物总控制
	String forecastValue;
	public ForecastPlan() {
		super();
		
	}
	/**
	 * Sets only the two done counts; totals, recipeControl and forecastValue stay 0 or null.
	 */
	public ForecastPlan(int recipeHad,int sportHad) {
		this.recipeHad = recipeHad;
		this.sportHad = sportHad;
	}
	/**
	 * Parameters alternate had and total per kind (recipeHad, recipeTotal, sportHad, sportTotal),
	 * unlike the two-argument form, so argument order matters when calling it.
	 */
	public ForecastPlan(int recipeHad,int recipeTotal, int sportHad,int sportTotal,
			int recipeControl, String forecastValue) {
		super();
		this.recipeHad = recipeHad;
		this.recipeTotal = recipeTotal;
		this.sportHad = sportHad;
		this.sportTotal = sportTotal;
		this.recipeControl = recipeControl;
		this.forecastValue = forecastValue;
	}

	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public int getRecipeHad() {
		return recipeHad;
	}

	public void setRecipeHad(int recipeHad) {
		this.recipeHad = recipeHad;
	}

	public int getRecipeTotal() {
		return recipeTotal;
	}

	public void setRecipeTotal(int recipeTotal) {
		this.recipeTotal = recipeTotal;
	}

	public int getSportHad() {
		return sportHad;
	}

	public void setSportHad(int sportHad) {
		this.sportHad = sportHad;
	}

	public int getSportTotal() {
		return sportTotal;
	}

	public void setSportTotal(int sportTotal) {
		this.sportTotal = sportTotal;
	}

	public String getForecastValue() {
		return forecastValue;
	}
	public void setForecastValue(String forecastValue) {
		this.forecastValue = forecastValue;
	}
	public int getRecipeControl() {
		return recipeControl;
	}
	public void setRecipeControl(int recipeControl) {
		this.recipeControl = recipeControl;
	}
	@Override
	public String toString() {
		return "ForecastPlan [fid=" + fid + ", recipeHad=" + recipeHad
				+ ", recipeTotal=" + recipeTotal + ", sportHad=" + sportHad
				+ ", sportTotal=" + sportTotal + ", recipeControl="
				+ recipeControl + ", forecastValue=" + forecastValue + "]";
	}
}
