/*
 * Tests that ArraySet keeps insertion order and drops repeats through its constructor and both
 * addAll forms.
 */
package com.renvaza.common.utils.collectionstuff;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ArraySetTest {

	@Test
	void addAllKeepsEachElementOnceInItsFirstPlace() {
		ArraySet<Integer> set = new ArraySet<Integer>(Arrays.asList(3, 1, 3));
		set.addAll(Arrays.asList(2, 1, 2, 4));
		// 4 already exists and stays put, so only one 5 lands at index 0.
		set.addAll(0, Arrays.asList(5, 5, 4));

		assertEquals(Arrays.asList(5, 3, 1, 2, 4), set);
	}
}
