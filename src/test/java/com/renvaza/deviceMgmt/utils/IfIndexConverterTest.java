package com.renvaza.deviceMgmt.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class IfIndexConverterTest {

	@Test
	void modularDeviceMapsIfIndexToModuleAndPortAndBack() {
		IfIndexConverter mach = MACH4002IfIndexConverter.INSTANCE;
		// 16 ifIndexes per module: ifIndex 17 is (17-1)/16+1 = module 2, port (17-1)%16+1 = 1.
		assertEquals("2.1", mach.getPortID(17));
		assertEquals(Integer.valueOf(17), mach.getIfIndex("2.1"));
		assertEquals(2, mach.getModuleNo(17));
		// the second half of each 16-port module is no port
		assertFalse(mach.isPhysicalPort(9));
		// link aggregation 1 follows the CPU port 129
		assertTrue(mach.isLinkAggregationPort(130));
		// Link aggregations are named as module 8, on modular and fixed devices alike.
		assertEquals("8.1", mach.getPortID(130));
		assertEquals(Integer.valueOf(130), mach.getIfIndex("8.1"));
		// a plain port number names no port on a modular device
		assertNull(mach.getIfIndex("3"));
	}

	@Test
	void fixedDeviceMapsIfIndexToPortAndBack() {
		IfIndexConverter octopus = OctopusIfIndexConverter.INSTANCE;
		assertEquals("5", octopus.getPortID(5));
		assertEquals(Integer.valueOf(5), octopus.getIfIndex("5"));
		// On a fixed device, both the plain port number and the "1." form name the same port.
		assertEquals(Integer.valueOf(5), octopus.getIfIndex("1.5"));
		assertTrue(octopus.isLinkAggregationPort(28));
		assertEquals("8.1", octopus.getPortID(28));
		assertEquals(Integer.valueOf(28), octopus.getIfIndex("8.1"));
		// The ifIndex just before the first link aggregation names no port.
		assertNull(octopus.getIfIndex("27"));
	}

	@Test
	void os32ShiftsOnlyItsPhysicalPorts() {
		IfIndexConverter os32 = OS32IfIndexConverter.INSTANCE;
		// Physical ports are offset by 2 in the ifIndex: port 3 is ifIndex 5.
		assertEquals(Integer.valueOf(5), os32.getIfIndex("3"));
		assertEquals("3", os32.getPortID(5));
		// the link aggregations follow their own numbering
		assertEquals(Integer.valueOf(36), os32.getIfIndex("8.3"));
		assertEquals("8.1", os32.getPortID(34));
	}
}
