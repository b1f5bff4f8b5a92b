/*
 * Keeps one SystemConfigure per page in public static fields, shared by every caller in the
 * process. getSystemConfigure fills them from a configuration list. It checks each entry's id
 * against id fragments from BaseData with contains(), and the first matching branch picks the
 * field. The static getters and setters read and overwrite the same fields directly. No field is
 * reset, so a value stays until a later match or a setter replaces it.
 */
package org.bellerex.laborUnion.CommonBaseData;

import java.util.List;

import org.bellerex.laborUnion.Web.Model.SystemConfigure;

/**
 * 缓存模型对象
 */
public class ObjectModel {
    /*html5相关*/
    public static SystemConfigure initiationWhatSC;
    /**
     * Every field stays null until an entry matches it or its setter is called.
     */
    public static SystemConfigure initiationGoodsSC;
    public static SystemConfigure initiationConditionSC;
    public static SystemConfigure initiationFlowSC;
    public static SystemConfigure branchManagerSC;
    public static SystemConfigure societyManagerSC;
    public static SystemConfigure facilityRecervationSC;
    public static SystemConfigure workerRecervationSC;
    public static SystemConfigure libraryServiceSC;
    public static SystemConfigure workerApplySC;
    public static SystemConfigure workerClass;
    public static SystemConfigure creatStudioSC;
    public static SystemConfigure activeApplySC;
    public static SystemConfigure activeMoneySC;
    public static SystemConfigure myMessageSC;

    /**
     * Despite the name, this returns nothing; it only assigns fields.
     */
    public static void getSystemConfigure(List<SystemConfigure> systemConfigureList) {
        // A null or empty list leaves every field as it was.
        if (systemConfigureList != null && systemConfigureList.size() > 0) {
            // When several entries match the same fragment, the one later in the list wins,
            // because each match overwrites the field.
            for (SystemConfigure systemConfigure : systemConfigureList) {
                // Each entry's id is used with contains(), so a null id would throw
                // NullPointerException.
                String systemConfigureKey = systemConfigure.getId();
                // contains() rather than equals() lets the plain id and its "_shenheguo" form both
                // land in this field. The later of the two in the list is the one kept.
                if (systemConfigureKey.contains(BaseData.INITIATION_WHAT)) {
                    initiationWhatSC = systemConfigure;
                } else if (systemConfigureKey.contains(BaseData.INITIATION_GOOS)) {
                    initiationGoodsSC = systemConfigure;
                } else if (systemConfigureKey.contains(BaseData.INITIATION_CONDITION)) {
                    initiationConditionSC = systemConfigure;
                } else if (systemConfigureKey.contains(BaseData.INITIATION_FLOW)) {
                    initiationFlowSC = systemConfigure;
                } else if (systemConfigureKey.contains(BaseData.BRANCH_MANAGER)) {
                    branchManagerSC = systemConfigure;
                } else if (systemConfigureKey.contains(BaseData.SOCIETY_MANAGER)) {
                    societyManagerSC = systemConfigure;
                } else if (systemConfigureKey.contains(BaseData.FACILITY_RESERVATION)) {
                    facilityRecervationSC = systemConfigure;
                } else if (systemConfigureKey.contains(BaseData.WORKER_RESERVATION)) {
                    workerRecervationSC = systemConfigure;
                } else if (systemConfigureKey.contains(BaseData.LIBRARY_SERVICE)) {
                    libraryServiceSC = systemConfigure;
                } else if (systemConfigureKey.contains(BaseData.WORKER_APPLY)) {
                    workerApplySC = systemConfigure;
                } else if (systemConfigureKey.contains(BaseData.WORKER_CLASS)) {
                    // This field has no "SC" suffix, unlike the others, and its getter and setter
                    // follow that name.
                    workerClass = systemConfigure;
                } else if (systemConfigureKey.contains(BaseData.CREATE_STUDIO)) {
                    creatStudioSC = systemConfigure;
                } else if (systemConfigureKey.contains(BaseData.ACTIVE_APPLY)) {
                    activeApplySC = systemConfigure;
                } else if (systemConfigureKey.contains(BaseData.ACTIVE_MONEY)) {
                    activeMoneySC = systemConfigure;
                } else if (systemConfigureKey.contains(BaseData.MY_MESSAGE)) {
                    // Entries whose id matches none of the fragments are skipped without error.
                    myMessageSC = systemConfigure;
                }
            }
        }
    }

    /**
     * Getters return the static field as it stands, which may be null if no entry matched it.
     */
    public static SystemConfigure getInitiationWhatSC() {
        return initiationWhatSC;
    }

    /**
     * Setters replace the shared field for every caller; a later getSystemConfigure call can
     * overwrite the value again.
     */
    public static void setInitiationWhatSC(SystemConfigure initiationWhatSC) {
        ObjectModel.initiationWhatSC = initiationWhatSC;
    }

    public static SystemConfigure getInitiationGoodsSC() {
        return initiationGoodsSC;
    }

    public static void setInitiationGoodsSC(SystemConfigure initiationGoodsSC) {
        ObjectModel.initiationGoodsSC = initiationGoodsSC;
    }

    public static SystemConfigure getInitiationConditionSC() {
        return initiationConditionSC;
    }

    public static void setInitiationConditionSC(SystemConfigure initiationConditionSC) {
        ObjectModel.initiationConditionSC = initiationConditionSC;
    }

    public static SystemConfigure getInitiationFlowSC() {
        return initiationFlowSC;
    }

    public static void setInitiationFlowSC(SystemConfigure initiationFlowSC) {
        ObjectModel.initiationFlowSC = initiationFlowSC;
    }

    public static SystemConfigure getBranchManagerSC() {
        return branchManagerSC;
    }

    public static void setBranchManagerSC(SystemConfigure branchManagerSC) {
        ObjectModel.branchManagerSC = branchManagerSC;
    }

    public static SystemConfigure getSocietyManagerSC() {
        return societyManagerSC;
    }

    public static void setSocietyManagerSC(SystemConfigure societyManagerSC) {
        ObjectModel.societyManagerSC = societyManagerSC;
    }

    public static SystemConfigure getFacilityRecervationSC() {
        return facilityRecervationSC;
    }

    public static void setFacilityRecervationSC(SystemConfigure facilityRecervationSC) {
        ObjectModel.facilityRecervationSC = facilityRecervationSC;
    }

    public static SystemConfigure getWorkerRecervationSC() {
        return workerRecervationSC;
    }

    public static void setWorkerRecervationSC(SystemConfigure workerRecervationSC) {
        ObjectModel.workerRecervationSC = workerRecervationSC;
    }

    public static SystemConfigure getLibraryServiceSC() {
        return libraryServiceSC;
    }

    public static void setLibraryServiceSC(SystemConfigure libraryServiceSC) {
        ObjectModel.libraryServiceSC = libraryServiceSC;
    }

    public static SystemConfigure getWorkerApplySC() {
        return workerApplySC;
    }

    public static void setWorkerApplySC(SystemConfigure workerApplySC) {
        ObjectModel.workerApplySC = workerApplySC;
    }

    /**
     * Accessors for workerClass, filled by the WORKER_CLASS branch above.
     */
    public static SystemConfigure getWorkerClass() {
        return workerClass;
    }

    public static void setWorkerClass(SystemConfigure workerClass) {
        ObjectModel.workerClass = workerClass;
    }

    public static SystemConfigure getCreatStudioSC() {
        return creatStudioSC;
    }

    public static void setCreatStudioSC(SystemConfigure creatStudioSC) {
        ObjectModel.creatStudioSC = creatStudioSC;
    }

    public static SystemConfigure getActiveApplySC() {
        return activeApplySC;
    }

    public static void setActiveApplySC(SystemConfigure activeApplySC) {
        ObjectModel.activeApplySC = activeApplySC;
    }

    public static SystemConfigure getActiveMoneySC() {
        return activeMoneySC;
    }

    public static void setActiveMoneySC(SystemConfigure activeMoneySC) {
        ObjectModel.activeMoneySC = activeMoneySC;
    }

    public static SystemConfigure getMyMessageSC() {
        return myMessageSC;
    }

    /**
     * Like the other setters, this bypasses getSystemConfigure and accepts null, which clears the
     * field.
     */
    public static void setMyMessageSC(SystemConfigure myMessageSC) {
        ObjectModel.myMessageSC = myMessageSC;
    }
}
