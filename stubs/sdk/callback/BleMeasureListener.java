// Stand-in for the QN/Yolanda scale SDK's result callback, under the flattened package "callback" some SDK files import.
package callback;

public interface BleMeasureListener extends ble.BleMeasureListener {
}
