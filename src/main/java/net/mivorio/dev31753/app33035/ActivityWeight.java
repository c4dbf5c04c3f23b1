/*
 * Immutable value holding a component name, a click time and a float weight, with value equality
 * over all three fields. Equality and hashing both compare the float's raw bits, so two NaN
 * weights count as equal while 0.0f and -0.0f do not, which keeps equals and hashCode consistent.
 */
package net.mivorio.dev31753.app33035;

import android.content.ComponentName;

import java.math.BigDecimal;

public final class ActivityWeight {
    public final ComponentName activity;
    public final long time;
    public final float weight;

    public ActivityWeight(ComponentName actName, long clickTime, float actWeight) {
        this.activity = actName;
        this.time = clickTime;
        this.weight = actWeight;
    }

    public ActivityWeight(String activity, long clickTime, float actWeight) {
        // The string must be in the flattened "package/class" form; without a slash
        // unflattenFromString gives null, which equals and hashCode then accept as a null
        // activity.
        this(ComponentName.unflattenFromString(activity), clickTime, actWeight);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null) return false;
        if (getClass() != object.getClass()) return false;
        ActivityWeight other = (ActivityWeight) object;

        if (activity == null) {
            if (other.activity != null) return false;
        } else if (!activity.equals(other.activity)) return false;

        if (time != other.time) return false;
        if (Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;

        result = prime * result + ((activity == null) ? 0 : activity.hashCode());
        // Folds the 64-bit time into 32 bits by XORing its high half into its low half.
        result = prime * result + (int) (time ^ (time >>> 32));
        result = prime * result + Float.floatToIntBits(weight);

        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("; activity:").append(activity);
        sb.append("; time:").append(time);
        // BigDecimal prints the float's exact binary value, so 0.1f appears as
        // 0.100000001490116119384765625 rather than 0.1.
        sb.append("; weight:").append(new BigDecimal(weight));
        sb.append("]");
        return sb.toString();
    }

}
