/*
 * Value pair linking a class id to one required piece of equipment, with field-wise equality so
 * identical pairs compare equal and hash alike.
 */
package com.ixmevel.asicsstudio.model;

import kotlin.jvm.internal.Intrinsics;

public final class ClassEquipment {
    public ClassEquipment(int classId, Equipment equipment) {
        Intrinsics.checkParameterIsNotNull(equipment, "equipment");
        this.classId = classId;
        this.equipment = equipment;
    }

    private int classId;

    private Equipment equipment;

    public final int getClassId() {
        return classId;
    }

    public final Equipment getEquipment() {
        return equipment;
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other instanceof ClassEquipment) {
            ClassEquipment classEquipment = (ClassEquipment) other;
            return classId == classEquipment.classId
                    && Intrinsics.areEqual(equipment, classEquipment.equipment);
        } else {
            return false;
        }
    }

    /**
     * Example: classId 3 gives 3 * 31 + equipment.hashCode(). Equipment is an enum whose hash is
     * identity based, so this value can differ between runs and should not be stored.
     */
    public int hashCode() {
        int i = this.classId;
        Equipment equipment = this.equipment;
        return (i * 31) + (equipment != null ? equipment.hashCode() : 0);
    }

    public String toString() {
        return "ClassEquipment(classId=" + classId + ", equipment=" + equipment + ")";
    }
}
