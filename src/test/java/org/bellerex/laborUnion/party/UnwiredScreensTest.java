/*
 * Starts each of three screens directly with an empty Intent through Screens.open. The test checks
 * that the screen is not finishing after setup and that clicking its own back view finishes it.
 * The two arrays are paired by index.
 */
package org.bellerex.laborUnion.party;

import static org.bellerex.laborUnion.party.Screens.open;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.bellerex.laborUnion.AppTest;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Activity.Party.ApplyNotPassActivity;
import org.bellerex.laborUnion.Activity.Party.ApplyPassActivity;
import org.bellerex.laborUnion.Activity.Party.LeagueBranchSecretaryActivity;
import org.junit.Test;

/** The screens nothing opens, started directly: each opens, and its back closes it. */
public class UnwiredScreensTest extends AppTest {

    @Test
    public void eachOpensAndItsBackClosesIt() {
        // Each entry lines up with the back view id at the same index in backs.
        Class<?>[] screens = {ApplyPassActivity.class, ApplyNotPassActivity.class,
                LeagueBranchSecretaryActivity.class};
        int[] backs = {R.id.ApplyPassActivity_Back, R.id.ApplyNotPassActivity_Back,
                R.id.LeagueBranchSecretaryActivity_Back};
        for (int i = 0; i < screens.length; i++) {
            // asSubclass gives open the Activity-bounded class it requires.
            Activity screen = open(screens[i].asSubclass(Activity.class), new Intent());
            assertFalse(screen.isFinishing());
            screen.findViewById(backs[i]).performClick();
            // The simple class name is the failure message, so a failed assertion names the screen
            // that failed.
            assertTrue(screens[i].getSimpleName(), screen.isFinishing());
        }
    }
}
