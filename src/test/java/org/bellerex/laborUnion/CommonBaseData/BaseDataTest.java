/*
 * Checks that BaseData.getList splits an enumeration string on the enumeration comma, and that
 * every call hands back the same list object, so the list taken first ends up holding the
 * qualification levels of the second call.
 */
package org.bellerex.laborUnion.CommonBaseData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseDataTest {

    @Test
    public void getListSplitsOnTheEnumerationCommaIntoOneSharedList() {
        List<String> types = BaseData.getList(BaseData.APPLY_TYPE);
        assertEquals(Arrays.asList("高等教育", "职业资格"), types);

        List<String> levels = BaseData.getList(BaseData.PROFESSIONAL_QUALIFICATION);
        assertSame(types, levels);
        assertEquals(Arrays.asList("初级工", "中级工", "高级工", "技师", "高级技师"), levels);
    }
}
