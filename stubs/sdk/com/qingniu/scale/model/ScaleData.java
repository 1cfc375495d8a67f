// Stand-in for the QN scale SDK's ScaleData (com.qingniu.scale.model.ScaleData): the scale's information record that the
// SDK's decoders hand to app.callback.DataCallback. Only the type is used by the code that compiles.
package com.qingniu.scale.model;

public class ScaleData {
}
