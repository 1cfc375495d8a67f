// Stand-in for limc Android-Charts (cn.limc.androidcharts.view.SpiderWebChart): a radar chart, one axis per item, one polygon per data set.
package cn.limc.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.limc.androidcharts.entity.TitleValueEntity;

public class SpiderWebChart extends View {

	private static final int[] SET_COLORS = { Color.parseColor("#4CAF50"), Color.parseColor("#FF9800"), Color.BLUE };

	private List<List<TitleValueEntity>> data = new ArrayList<List<TitleValueEntity>>();
	private int latitudeNum = 5;
	private boolean displayLatitude = true;
	private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SpiderWebChart(Context context) {
		this(context, null);
	}

	public SpiderWebChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		webPaint.setColor(Color.LTGRAY);
		webPaint.setStyle(Paint.Style.STROKE);
		webPaint.setStrokeWidth(density);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * density);
	}

	public void setData(List<List<TitleValueEntity>> data) {
		this.data = data == null ? new ArrayList<List<TitleValueEntity>>() : data;
		invalidate();
	}

	public List<List<TitleValueEntity>> getData() {
		return data;
	}

	public void setLatitudeNum(int latitudeNum) {
		this.latitudeNum = Math.max(1, latitudeNum);
		invalidate();
	}

	public void setDisplayLatitude(boolean displayLatitude) {
		this.displayLatitude = displayLatitude;
		invalidate();
	}

	/** The outer ring's value: the largest value, at least the number of rings. */
	private float maxValue() {
		float max = latitudeNum;
		for (List<TitleValueEntity> set : data) {
			for (TitleValueEntity item : set) {
				max = Math.max(max, item.getValue());
			}
		}
		return max;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data.isEmpty() || data.get(0).isEmpty()) {
			return;
		}
		List<TitleValueEntity> axes = data.get(0);
		int n = axes.size();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(getWidth(), getHeight()) / 2f - 3 * textPaint.getTextSize();
		if (radius <= 0) {
			return;
		}
		// Rings and spokes; the first axis points straight up.
		for (int ring = 1; ring <= latitudeNum; ring++) {
			float r = radius * ring / latitudeNum;
			Path path = new Path();
			for (int i = 0; i < n; i++) {
				double angle = -Math.PI / 2 + 2 * Math.PI * i / n;
				float x = cx + (float) (r * Math.cos(angle));
				float y = cy + (float) (r * Math.sin(angle));
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			path.close();
			if (displayLatitude || ring == latitudeNum) {
				canvas.drawPath(path, webPaint);
			}
		}
		for (int i = 0; i < n; i++) {
			double angle = -Math.PI / 2 + 2 * Math.PI * i / n;
			float x = cx + (float) (radius * Math.cos(angle));
			float y = cy + (float) (radius * Math.sin(angle));
			canvas.drawLine(cx, cy, x, y, webPaint);
			String title = axes.get(i).getTitle();
			if (title != null) {
				float tx = cx + (float) ((radius + 1.5f * textPaint.getTextSize()) * Math.cos(angle));
				float ty = cy + (float) ((radius + 1.5f * textPaint.getTextSize()) * Math.sin(angle));
				String[] lines = title.split("\n");
				for (int l = 0; l < lines.length; l++) {
					canvas.drawText(lines[l], tx, ty + (l - (lines.length - 1) / 2f) * textPaint.getTextSize(), textPaint);
				}
			}
		}
		// One filled polygon per data set.
		float max = maxValue();
		for (int s = 0; s < data.size(); s++) {
			List<TitleValueEntity> set = data.get(s);
			Path path = new Path();
			for (int i = 0; i < set.size() && i < n; i++) {
				double angle = -Math.PI / 2 + 2 * Math.PI * i / n;
				float r = radius * Math.max(0, set.get(i).getValue()) / max;
				float x = cx + (float) (r * Math.cos(angle));
				float y = cy + (float) (r * Math.sin(angle));
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			path.close();
			int color = SET_COLORS[s % SET_COLORS.length];
			areaPaint.setStyle(Paint.Style.FILL);
			areaPaint.setColor(color);
			areaPaint.setAlpha(96);
			canvas.drawPath(path, areaPaint);
			areaPaint.setStyle(Paint.Style.STROKE);
			areaPaint.setAlpha(255);
			canvas.drawPath(path, areaPaint);
		}
	}
}
