/*
 * Checks what CacheUtil keeps in memory and what survives a simulated restart. The restart is done
 * by using reflection to clear its static map named memory, which leaves anything written to files
 * in place.
 */
package com.common.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/** CacheUtil keeps what screens save (lists, labels, ads) in memory and, when it can, in files. */
@RunWith(RobolectricTestRunner.class)
public class CacheUtilTest {

    /** What a new start of the app would find: the memory is gone, the files stay. */
    private static void forgetMemory() throws Exception {
        // The tests depend on a private static field named memory that holds a Map; renaming it
        // breaks every test here.
        Field memory = CacheUtil.class.getDeclaredField("memory");
        memory.setAccessible(true);
        ((Map<?, ?>) memory.get(null)).clear();
    }

    @Test
    public void aSavedListIsReadBackAfterARestartAndANullSaveRemovesIt() throws Exception {
        ArrayList<String> labels = new ArrayList<String>();
        labels.add("2");
        labels.add("5");
        CacheUtil.saveList(labels, "labels");
        // Right after a save, get returns the very same instance from memory.
        assertSame(labels, CacheUtil.get("labels"));

        forgetMemory();
        // After the restart the list is read back as a new, equal list, so assertEquals is used
        // here, not assertSame.
        assertEquals(labels, CacheUtil.get("labels"));

        // Saving null must remove the file as well, or the list would return after the next
        // restart.
        CacheUtil.save(null, "labels");
        forgetMemory();
        assertNull(CacheUtil.get("labels"));
    }

    @Test
    public void anObjectThatCannotBeWrittenLivesOnlyUntilTheRestart() throws Exception {
        // A plain Object is something the file store cannot write, so it lives only in memory.
        Object handle = new Object();
        CacheUtil.save(handle, "handle");
        assertSame(handle, CacheUtil.get("handle"));

        forgetMemory();
        assertNull(CacheUtil.get("handle"));
    }

    @Test
    public void aValueReplacedByOneThatCannotBeWrittenIsGoneAfterARestart() throws Exception {
        ArrayList<String> labels = new ArrayList<String>();
        labels.add("2");
        CacheUtil.save(labels, "replaced");
        Object handle = new Object();
        // The replacement must also drop the list written earlier, or the restart would bring back
        // the old value.
        CacheUtil.save(handle, "replaced");
        assertSame(handle, CacheUtil.get("replaced"));

        forgetMemory();
        assertNull(CacheUtil.get("replaced"));
    }
}
