package com.brinonor.townstory.free;

import com.pridenor.yunbubinder.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start, not a test: Robolectric, the host, creates MyApplication and the launcher
 * activity from the manifest. Run: mvn -q test -Dtest=Launch -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @Test
    public void start() throws Exception
    {
        // Has no assertion, so it passes unless startup throws.
        Host.launch();
    }
}
