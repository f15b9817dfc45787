/*
 * Callback that receives the display width and height on each measure.
 */
package com.garrolia.kniffel.live.avatarimagecreator;

interface MeasureListener {
    void onMeasure(float width, float height);
}
