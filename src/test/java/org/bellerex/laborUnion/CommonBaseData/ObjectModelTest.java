/*
 * Checks how ObjectModel.getSystemConfigure sorts configured entry pages into its static fields by
 * id. Ids it does not know are passed over, and a later entry for the same field replaces an
 * earlier one. A null or empty list leaves the fields as they were.
 */
package org.bellerex.laborUnion.CommonBaseData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.bellerex.laborUnion.Web.Model.SystemConfigure;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

/**
 * The configured entry pages are sorted into ObjectModel's fields by their ids.
 */
public class ObjectModelTest {

    /**
     * Builds the list from JSON through Gson, so the list is read the way a server answer would
     * be; entry i gets name n<i> and url /page/<i>, and no ids gives "[]".
     */
    private static List<SystemConfigure> configs(String... ids) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < ids.length; i++) {
            json.append(i == 0 ? "" : ",").append("{\"id\":\"").append(ids[i])
                    .append("\",\"name\":\"n").append(i).append("\",\"url\":\"/page/").append(i).append("\"}");
        }
        return new Gson().fromJson(json.append("]").toString(),
                new TypeToken<List<SystemConfigure>>() {
                }.getType());
    }

    /**
     * The fields are static and outlive each test, so every test starts them from null.
     */
    @Before
    public void clearFields() {
        ObjectModel.setInitiationWhatSC(null);
        ObjectModel.setBranchManagerSC(null);
        ObjectModel.setWorkerClass(null);
    }

    @Test
    public void unknownIdsAreSkippedAndTheLastMatchWins() {
        // The worker-class field ends up with the last id; the unknown first id sets nothing, and
        // the other two fields stay null.
        ObjectModel.getSystemConfigure(configs("SOMETHING_else", "TISU_gonghuiketang_shenheguo", "TISU_gonghuiketang"));

        assertEquals("TISU_gonghuiketang", ObjectModel.getWorkerClass().getId());
        assertNull(ObjectModel.getInitiationWhatSC());
        assertNull(ObjectModel.getBranchManagerSC());
    }

    @Test
    public void aNullOrEmptyListKeepsWhatWasSortedBefore() {
        ObjectModel.getSystemConfigure(configs("HOME_fenhuiguanli"));
        SystemConfigure before = ObjectModel.getBranchManagerSC();

        ObjectModel.getSystemConfigure(null);
        ObjectModel.getSystemConfigure(configs());

        assertSame(before, ObjectModel.getBranchManagerSC());
    }
}
