/*
 * Plain mutable holder for one timeline segment, with public fields and no checks on their values.
 */
package timeline;

import java.util.Date;

/**
 * One piece of the day timeline: its preview type, where it starts and how wide it is (percent of
 * the day), its colour and whether it is the selected one.
 */
public class SignalSegment {
    public String type;
    public Date time;
    public float positionPercent;
    public float widthPercent;
    public int colorRes;
    public boolean selected;
}
