/*
 * Holds one workout class and derives two things from its intervals: a joined label of the body
 * groups it trains, and each muscle's share of the included time. Both read each ExerciseEntry's
 * exercise for categories and muscle weights, and the percentage pass treats endTime values as
 * cumulative. The object is Parcelable: writeToParcel and ClassCreator.createFromParcel must read
 * and write the same fields in the same order, with enums sent by name and rebuilt with valueOf.
 * equals and hashCode compare the arrays by content.
 */
package com.ixmevel.asicsstudio.model

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.ixmevel.asicsstudio.R
import java.util.Date

class FitnessClass : Parcelable {

    var classId: Int = 0
    var status: ContentStatus = ContentStatus.PUBLISHED
    var name: String = ""
    var description: String = ""
    var level: ExerciseLevel = ExerciseLevel.ALL_LEVELS
    var instructorId: Int = 0
    var instructor: Instructor? = null
    var category: ClassCategory = ClassCategory.STRENGTH
    var instructionUrl: Uri = Uri.parse("")
    var playlist: String = ""
    var equipment: Array<Equipment> = arrayOf()
    var intervals: Array<ExerciseEntry> = arrayOf()
    var lastUpdated: Date = Date()
    var publishedAt: Date = Date()
    var type: ClassType = ClassType.REGULAR

    // Interval end times count from the start, so the last one is the whole duration.
    val totalDuration: Double
        get() = intervals.last().endTime

    /**
     * getBodyGroupsLabel computes a label while this is null or empty and never stores its result
     * here.
     */
    var cachedBodyGroupsString: String? = ""

    /**
     * Each element is cast to ExerciseCategory, so comparing any other type throws
     * ClassCastException. It orders by ascending sortOrder.
     */
    class BodyGroupComparator<T> : Comparator<T> {
        override fun compare(p0: T, p1: T): Int = compareValues((p0 as ExerciseCategory).sortOrder, (p1 as ExerciseCategory).sortOrder)
    }

    /**
     * Returns the cached string if it is non-empty. Otherwise it builds a label and does not store
     * it, so each call with an empty cache runs the loop again. With no intervals the fold has
     * nothing to add and the result is an empty string.
     */
    fun getBodyGroupsLabel(context: Context): String {
        if (!cachedBodyGroupsString.isNullOrEmpty()) return cachedBodyGroupsString!!

        // One STRETCHING interval anywhere makes the whole label that single string, whatever the
        // other intervals train.
        if (intervals.firstOrNull { it.exercise == Exercise.STRETCHING } != null) {
            return context.getString(R.string.strecthing)
        }

        // The set keeps each category once even when several intervals or exercises map to it.
        val bodyGroups = HashSet<ExerciseCategory>()
        intervals.forEach { interval ->
            interval.exercise.category.forEach { mappedGroup ->
                bodyGroups.add(mappedGroup)
            }
        }

        // A HashSet has no fixed order, so sorting by sortOrder keeps the label the same between
        // calls. For categories with sortOrder 2 and 1, the one with 1 comes first: "first +
        // second".
        return bodyGroups
                .toList()
                .filter { it != ExerciseCategory.REST }
                .sortedWith(BodyGroupComparator())
                .fold("") { current: String, item: ExerciseCategory ->
                    var bodyGroupsString: String = current
                    // The separator goes in only when text is already there, so the label never
                    // starts with " + ".
                    if (bodyGroupsString.isNotEmpty()) bodyGroupsString += " + "
                    bodyGroupsString += context.getString(item.displayNameResId)
                    bodyGroupsString
                }
    }

    /**
     * End times count from the start, so each interval lasts its end time minus the previous one.
     * Each muscle value is a percent of that interval, and the result is muscle time as a percent
     * of all included time. For example, with intervals ending at 30 and 90, muscle m at 100 in
     * the first and 50 in the second gives 30 + 30 = 60 of 90, so about 66.7. With nothing
     * included, the map is empty.
     */
    fun calculateBodyGroupPercentages(
            excludedBodyGroups: List<ExerciseCategory>,
            excludedExercises: List<Exercise>
    ): HashMap<ExerciseCategory, HashMap<ExerciseMuscle, Double>> {
        val bodyGroupPercentages = HashMap<ExerciseCategory, HashMap<ExerciseMuscle, Double>>()
        var totalTime = 0.0
        // End time of the previous interval, whether it was included or not.
        var lastEntryAmount = 0.0

        for (interval in this.intervals) {
            // An interval is dropped when any one of its exercise's categories is in
            // excludedBodyGroups.
            val isIntervalTargetedToMuscle = interval.exercise.category.intersect(excludedBodyGroups.toSet()).isEmpty().not()

            if (!isIntervalTargetedToMuscle && !excludedExercises.contains(interval.exercise)) {
                val intervalAmount = interval.endTime - lastEntryAmount
                val muscles = interval.exercise.muscles
                for ((muscle, value) in muscles) {
                    val category = muscle.category
                    // For example, a muscle value of 50 in an interval lasting 60 adds 30 time
                    // units.
                    val percentage = (value / 100.0) * intervalAmount
                    // When the category already has a map, let adds to that muscle's running sum
                    // and returns Unit, which is not null, so put is skipped. Only a missing
                    // category reaches put, which starts its map with this muscle.
                    bodyGroupPercentages[category]?.let { it[muscle] = (it[muscle] ?: 0.0) + percentage }
                            ?: bodyGroupPercentages.put(category, hashMapOf(muscle to percentage))
                }
                lastEntryAmount = interval.endTime
                totalTime += intervalAmount
            } else {
                // A skipped interval still moves the start point forward, so the next included
                // interval counts only its own span. Its time is also left out of totalTime.
                lastEntryAmount = interval.endTime
            }
        }

        // If every included interval has zero length, totalTime is 0 and any stored value turns
        // into NaN under Double division.
        return HashMap(bodyGroupPercentages.mapValues {
            HashMap(it.value.mapValues {
                (it.value / totalTime) * 100.0
            })
        })
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Arrays are compared with contentEquals because == on arrays only checks identity.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FitnessClass

        if (classId != other.classId) return false
        if (status != other.status) return false
        if (type != other.type) return false
        if (name != other.name) return false
        if (description != other.description) return false
        // Two copies of the same class differ here when only one of them holds a cached label.
        if (cachedBodyGroupsString != other.cachedBodyGroupsString) return false
        if (level != other.level) return false
        if (instructorId != other.instructorId) return false
        if (instructor != other.instructor) return false
        if (category != other.category) return false
        if (!equipment.contentEquals(other.equipment)) return false
        if (instructionUrl != other.instructionUrl) return false
        if (playlist != other.playlist) return false

        if (!intervals.contentEquals(other.intervals)) return false
        if (lastUpdated != other.lastUpdated) return false
        if (publishedAt != other.publishedAt) return false

        return true
    }

    /**
     * The hash covers every field equals checks except instructor. Objects that are equal still
     * share all hashed fields, so they still get the same hash.
     */
    override fun hashCode(): Int {
        var result = classId
        result = 31 * result + status.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + (cachedBodyGroupsString?.hashCode() ?: 0)
        result = 31 * result + level.hashCode()
        result = 31 * result + instructorId.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + equipment.contentHashCode()
        result = 31 * result + instructionUrl.hashCode()
        result = 31 * result + playlist.hashCode()
        result = 31 * result + intervals.contentHashCode()
        result = 31 * result + lastUpdated.hashCode()
        result = 31 * result + publishedAt.hashCode()
        return result
    }

    /**
     * contentToString prints the array elements instead of the array's identity.
     */
    override fun toString(): String {
        return "Class(id=$classId, status=$status, name=$name, description=$description, level=$level, " +
                "instructorId=$instructorId, instructor=$instructor, category=$category, instructionUrl=$instructionUrl, " +
                "playlist=$playlist, equipment=${equipment.contentToString()}, intervals=${intervals.contentToString()}, " +
                "lastUpdated=$lastUpdated, publishedAt=$publishedAt, type=$type, cachedBodyGroupsString=$cachedBodyGroupsString)"
    }

    /**
     * createFromParcel reads these values back in this exact order, so adding, removing or
     * reordering a write needs the same change there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(classId)
        parcel.writeString(status.name)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(level.name)
        parcel.writeInt(instructorId)

        // A 1 or 0 flag comes first so the reader knows whether Instructor data follows.
        instructor?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)

        parcel.writeString(category.name)
        parcel.writeParcelable(instructionUrl, flags)

        parcel.writeString(playlist)

        // The count goes first so the reader can size the array before reading names.
        parcel.writeInt(equipment.size)
        for (i in equipment.indices) {
            parcel.writeString(equipment[i].name)
        }

        parcel.writeInt(intervals.size)
        for (i in intervals.indices) {
            intervals[i].writeToParcel(parcel, 0)
        }
        // Dates travel as Serializable, and the reader casts them back to Date.
        parcel.writeSerializable(lastUpdated)
        parcel.writeSerializable(publishedAt)
        parcel.writeString(type.name)
        // writeString accepts null, so a null cache comes back as null rather than an empty
        // string.
        parcel.writeString(cachedBodyGroupsString)
    }

    /**
     * Leaves every property at its declared default.
     */
    constructor()

    /**
     * Used by ClassCreator to rebuild an instance from parceled values.
     */
    constructor(classId: Int,
                status: ContentStatus,
                name: String,
                description: String,
                level: ExerciseLevel,
                instructorId: Int,
                instructor: Instructor?,
                category: ClassCategory,
                instructionUrl: Uri,
                playlist: String,
                equipment: Array<Equipment>,
                intervals: Array<ExerciseEntry>,
                lastUpdated: Date,
                publishedAt: Date,
                type: ClassType,
                cachedBodyGroupsString: String?) {
        this.classId = classId
        this.status = status
        this.name = name
        this.description = description
        this.level = level
        this.instructorId = instructorId
        this.instructor = instructor
        this.category = category
        this.instructionUrl = instructionUrl
        this.playlist = playlist
        this.equipment = equipment
        this.intervals = intervals
        this.lastUpdated = lastUpdated
        this.publishedAt = publishedAt
        this.type = type
        this.cachedBodyGroupsString = cachedBodyGroupsString
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FitnessClass> = ClassCreator()
    }

    class ClassCreator : Parcelable.Creator<FitnessClass> {
        /**
         * Covers the class-loader form of readParcelable and the untyped readSerializable, which
         * newer Android APIs mark as deprecated.
         */
        @Suppress("DEPRECATION")
        override fun createFromParcel(source: Parcel): FitnessClass {
            val classId = source.readInt()
            // valueOf throws IllegalArgumentException for a name the enum does not have, and !!
            // throws if the string is null.
            val status = ContentStatus.valueOf(source.readString()!!)
            val name = source.readString()!!
            val description = source.readString()!!
            val level = ExerciseLevel.valueOf(source.readString()!!)
            val instructorId = source.readInt()
            // Instructor.CREATOR reads its fields from the current position, matching the nested
            // writeToParcel call.
            val instructor = if (source.readInt() != 0) Instructor.CREATOR.createFromParcel(source) as Instructor else null
            val category = ClassCategory.valueOf(source.readString()!!)
            val instructionUrl = source.readParcelable<Uri>(FitnessClass::class.java.classLoader)!!
            val playlist = source.readString()!!
            // The same variable holds the equipment count and then the interval count.
            var size = source.readInt()
            val equipment = Array(size) {
                Equipment.valueOf(source.readString()!!)
            }
            size = source.readInt()
            val intervals = Array(size) {
                ExerciseEntry.CREATOR.createFromParcel(source) as ExerciseEntry
            }
            val lastUpdated = source.readSerializable() as Date
            val publishedAt = source.readSerializable() as Date
            val type = ClassType.valueOf(source.readString()!!)
            // Read without !! because the cache may be null.
            val cachedBodyGroupsString = source.readString()
            return FitnessClass(classId, status, name, description, level, instructorId, instructor, category,
                    instructionUrl, playlist, equipment, intervals, lastUpdated, publishedAt, type, cachedBodyGroupsString)
        }

        /**
         * Android calls this to make an array of this type, which starts filled with nulls.
         */
        override fun newArray(size: Int): Array<FitnessClass?> = arrayOfNulls(size)
    }

}
