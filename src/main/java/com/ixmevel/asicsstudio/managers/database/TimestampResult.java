/*
 * Holds an instructor timestamp and a class timestamp as an immutable pair of doubles with value
 * equality.
 */
package com.ixmevel.asicsstudio.managers.database;

public final class TimestampResult {

    public TimestampResult(double instructorTimestamp, double classTimestamp) {
        this.instructorTimestamp = instructorTimestamp;
        this.classTimestamp = classTimestamp;
    }

    public final double getClassTimestamp() {
        return this.classTimestamp;
    }

    public final double getInstructorTimestamp() {
        return this.instructorTimestamp;
    }

    public String toString() {
        return "TimestampResult(instructorTimestamp=" + this.instructorTimestamp + ", classTimestamp=" + this.classTimestamp + ")";
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof TimestampResult)) {
                return false;
            } else {
                TimestampResult that = (TimestampResult)other;
                // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which
                // matches the bit-based hashCode below.
                return Double.compare(this.instructorTimestamp, that.instructorTimestamp) == 0 && Double.compare(this.classTimestamp, that.classTimestamp) == 0;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(this.instructorTimestamp);
        // Each double's 64 bits are folded to 32 by XOR-ing the high half into the low half, the
        // same rule Double.hashCode uses; the two results combine as the first times 31 plus the
        // second.
        int result = (int)(bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(this.classTimestamp);
        return result * 31 + (int)(bits ^ bits >>> 32);
    }

    private final double instructorTimestamp;
    private final double classTimestamp;
}
