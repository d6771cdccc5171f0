/*
 * Holds one named collection of classes, with its images, position, timestamps and an ordered list
 * of class ids. The nested factory builds an instance from a loosely typed map, and the Parcelable
 * members carry it between Android components. The class id list is not a constructor argument, so
 * every creation path constructs the object first and then calls setClassIds. getCollectionClasses
 * turns that ordered list into one link object per entry, keeping each id's position.
 */
package com.ixmevel.asicsstudio.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ClassCollection implements Parcelable {
    /**
     * Starts as an empty list and is replaced wholesale by setClassIds; list order is the order of
     * classes in the collection.
     */
    private List<Integer> classIds;
    private final String cellImageUrl;
    private final Date createdAt;
    private final String description;
    private final String headerImageUrl;
    private final UUID id;
    private final int index;
    private final String name;
    private final Date updatedAt;

    public ClassCollection(UUID id, String name, String description, String cellImageUrl, String headerImageUrl, int index, Date createdAt, Date updatedAt) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(description, "description");
        Intrinsics.checkParameterIsNotNull(cellImageUrl, "cellImageUrl");
        Intrinsics.checkParameterIsNotNull(headerImageUrl, "headerImageUrl");
        Intrinsics.checkParameterIsNotNull(createdAt, "createdAt");
        Intrinsics.checkParameterIsNotNull(updatedAt, "updatedAt");
        this.id = id;
        this.name = name;
        this.description = description;
        this.cellImageUrl = cellImageUrl;
        this.headerImageUrl = headerImageUrl;
        this.index = index;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        // Keeps getCollectionClasses and writeToParcel working on a fresh instance before any ids
        // are set; they then yield an empty list.
        classIds = CollectionsKt.emptyList();
    }

    /**
     * Shared stateless factory; the marker-argument constructor exists only so this field can be
     * created from outside the private constructor.
     */
    public static final ClassCollectionFactory FACTORY = new ClassCollectionFactory(null);

    public final String getCellImageUrl() {
        return cellImageUrl;
    }

    public final List<Integer> getClassIds() {
        return classIds;
    }

    public final void setClassIds(List<Integer> list) {
        Intrinsics.checkParameterIsNotNull(list, "<set-?>");
        classIds = list;
    }

    /**
     * Builds a new list on every call, pairing each id with its position: classIds [12, 7] gives
     * CollectionClass(id, 12, 0) and CollectionClass(id, 7, 1). A duplicate id produces two
     * entries that differ only in index.
     */
    public final List<CollectionClass> getCollectionClasses() {
        List<CollectionClass> list = new ArrayList<>();
        Iterator<IndexedValue<Integer>> iterator = CollectionsKt.withIndex(classIds.iterator());
        while (iterator.hasNext()) {
            IndexedValue<Integer> indexedValue = iterator.next();
            int classIndex = indexedValue.getIndex();
            int classId = ((Number) indexedValue.getValue()).intValue();
            list.add(new CollectionClass(id, classId, classIndex));
        }
        return list;
    }

    public static final class ClassCollectionFactory {
        private ClassCollectionFactory() {
        }

        @SuppressWarnings("unchecked")
        public final ClassCollection fromDictionary(Map<String, ? extends Object> map) {
            Intrinsics.checkParameterIsNotNull(map, "dict");
            Object uuidValue = map.get("uuid");
            Object updatedAtValue = null;
            if (!(uuidValue instanceof String)) {
                uuidValue = null;
            }
            // The uuid string is parsed at once with UUID.fromString, which throws on text not in
            // UUID form.
            UUID uuid = UUID.fromString((String) uuidValue);
            Object nameValue = map.get("name");
            if (!(nameValue instanceof String)) {
                nameValue = null;
            }
            String name = (String) nameValue;
            Object descriptionValue = map.get("description");
            if (!(descriptionValue instanceof String)) {
                descriptionValue = null;
            }
            String description = (String) descriptionValue;
            Object cellImageUrlValue = map.get("cellImageUrl");
            if (!(cellImageUrlValue instanceof String)) {
                cellImageUrlValue = null;
            }
            String cellImageUrl = (String) cellImageUrlValue;
            Object headerImageUrlValue = map.get("headerImageUrl");
            if (!(headerImageUrlValue instanceof String)) {
                headerImageUrlValue = null;
            }
            String headerImageUrl = (String) headerImageUrlValue;
            Object indexValue = map.get("index");
            // Any Number is accepted for index and later truncated by intValue, so 3.0 becomes 3.
            if (!(indexValue instanceof Number)) {
                indexValue = null;
            }
            Number number = (Number) indexValue;
            Object classIdsValue = map.get("classIds");
            if (!(classIdsValue instanceof List)) {
                classIdsValue = null;
            }
            List classIds = (List) classIdsValue;
            Object createdAtValue = map.get("createdAtSeconds");
            // Both timestamps must be boxed Doubles exactly; an Integer or Long value here counts
            // as missing and leads to the Error below.
            Double createdAtSeconds = (Double) (!(createdAtValue instanceof Double) ? null : createdAtValue);
            Object updatedAtEntry = map.get("updatedAtSeconds");
            if (updatedAtEntry instanceof Double) {
                updatedAtValue = updatedAtEntry;
            }
            Double updatedAtSeconds = (Double) updatedAtValue;
            if (uuid == null || name == null || description == null || cellImageUrl == null || headerImageUrl == null || number == null || classIds == null || createdAtSeconds == null || updatedAtSeconds == null) {
                throw new Error("ClassCollection object not created");
            }
            // Converts seconds to milliseconds for Date; the long cast drops fractions, so 1.2345
            // seconds becomes 1234 ms.
            double millisPerSecond = 1000;
            ClassCollection collection = new ClassCollection(uuid, name, description, cellImageUrl, headerImageUrl, number.intValue(), new Date((long) (createdAtSeconds.doubleValue() * millisPerSecond)),
                    new Date((long) (updatedAtSeconds.doubleValue() * millisPerSecond)));
            // The list is stored as given, and its element types are not checked here.
            collection.setClassIds(classIds);
            return collection;
        }

        public ClassCollectionFactory(DefaultConstructorMarker marker) {
            this();
        }
    }

    public int describeContents() {
        return 0;
    }

    public final Date getCreatedAt() {
        return createdAt;
    }

    public final String getDescription() {
        return description;
    }

    public final String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public final UUID getId() {
        return id;
    }

    public final int getIndex() {
        return index;
    }

    public final String getName() {
        return name;
    }

    public final Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Field order here is a contract with CollectionCreator, which reads them back positionally;
     * adding or reordering a write without the matching read corrupts every later field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkParameterIsNotNull(dest, "parcel");
        dest.writeSerializable(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(cellImageUrl);
        dest.writeString(headerImageUrl);
        dest.writeInt(index);
        dest.writeSerializable(createdAt);
        dest.writeSerializable(updatedAt);
        // The class ids go last because the creator sets them after construction, mirroring the
        // factory.
        dest.writeList(classIds);
    }

    public static final class CollectionCreator implements Creator {
        public final Object createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            // Reads in exactly the order writeToParcel writes. The casts assume the Serializable
            // values are a UUID followed by two Dates; the class ids come last.
            ClassCollection collection = new ClassCollection((UUID) parcel.readSerializable(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(),
                    (Date) parcel.readSerializable(), (Date) parcel.readSerializable());
            // Integer's class loader is used to rebuild the list of boxed ids.
            collection.setClassIds(parcel.readArrayList(Integer.class.getClassLoader()));
            return collection;
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcelable.Creator
         * requires.
         */
        public final Object[] newArray(int i) {
            return new ClassCollection[i];
        }
    }

    /**
     * Android locates this static field by the name CREATOR when it rebuilds a ClassCollection
     * from a Parcel.
     */
    public static final Creator CREATOR = new CollectionCreator();
}
