/*
 * Checks that a Target made with an extra fourth argument equals, and hashes like, the
 * three-argument one stored in a set.
 */
package ca.drarivia.bench;

import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import org.junit.Test;

public class TargetTest
{
	@Test
	public void anEqualTargetFindsTheStoredOne()
	{
		HashSet<Target> set = new HashSet<Target>();
		set.add(new Target("5000", "127.0.0.1", "6000"));
		assertTrue(set.contains(new Target("5000", "127.0.0.1", "6000", "6001")));
	}
}
