package net.mivorio.dev31753.app33035;

/////////////////////////////////////////////////////////////////////////////////////////////////
//
// FUNCTION
//      Used to compute intermediate position for an in-progress motion starting at 0.
//
// PARAMETERS
//      currentTime     The elapsed time of the motion in a unit of time which matches
//                          the unit used for totalDuration.
//                          Example: If totalDuration is measured in milliseconds, currentTime
//                          must also be measured in milliseconds.
//      changeInValue   The total change of the thing being animated.
//                          Example: If a widget's height is being animated from 0 to 100,
//                          the change in value is 100.
//      totalDuration   The length of the entire motion. See description for currentTime for
//                          units which must be used.
//
// RETURN VALUE
//      Returns the calculated value for the current point in time.
//
/////////////////////////////////////////////////////////////////////////////////////////////////
public final class Easing {

    // t: current time, c: change in value, d: duration
    public static float easeOutCubic(float t, float c, float d) {
        // t is reused as scratch for t/d - 1. Example: t = d/2 and c = 100 give -0.5, cubed
        // -0.125, plus 1 is 0.875, so the result is 87.5. t = 0 gives 0 and t = d gives c. A d of
        // 0 gives a non-finite result.
        return c*((t=t/d-1)*t*t + 1) + 0.0f;
    }

}
