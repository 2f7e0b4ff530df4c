// Stands in for AndroidX's auto-scroll ramp: valueAt rises to 0.5 over rampUpDuration, and once a
// stop is asked goes from stopValue to 1 over rampDownDuration.
package scroll;

public final class ScrollAnimation{
public long startTime;
public long stopTime=-1L;
public long lastTime;
public float stopValue;
public int rampUpDuration=500;
public int rampDownDuration=500;
public float deltaScale;
public float valueAt(long time){
if(time<startTime){
return 0.0f;
}
if(stopTime<0L||time<stopTime){
return 0.5f*Math.min(1.0f,(time-startTime)/(float)rampUpDuration);
}
return stopValue+(1.0f-stopValue)*Math.min(1.0f,(time-stopTime)/(float)rampDownDuration);
}
}
