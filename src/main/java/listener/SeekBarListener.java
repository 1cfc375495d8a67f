/*
 * Reports seek bar progress together with its max, the fromUser flag and an int type.
 */
package listener;

import android.widget.SeekBar;

/**
 * 进度变化的回调
 */
public interface SeekBarListener {

    void onProgressChanged(SeekBar seekBar, int progress, int max, boolean fromUser, int type);
}
