package listener;

/**
 * The progress of a multi-stage ring moved into another stage.
 */
public interface MultipleProgressListener {
	void onStageChanged(int stageIndex, int count);
}
