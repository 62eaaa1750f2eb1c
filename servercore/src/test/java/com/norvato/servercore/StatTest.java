/*
 * Checks that a Stat written by toDataString and read back with fromDataString keeps its name,
 * value and type for each of the four types.
 */
package com.norvato.servercore;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StatTest {

	@Test
	void statDataStringsReadBackTheSameValueAndType() {
		// The string values a=b and an empty string test the text form with an equals sign inside
		// a value and with no value text.
		for(Stat stat : new Stat[] {new Stat("a", 5, Stat.TYPE_int), new Stat("b", "text", Stat.TYPE_string), new Stat("e", "a=b", Stat.TYPE_string), new Stat("f", "", Stat.TYPE_string), new Stat("c", 1.5, Stat.TYPE_double), new Stat("d", 1234567890123L, Stat.TYPE_long)}) {
			final Stat read = Stat.fromDataString(stat.toDataString());
			assertEquals(stat.getName(), read.getName());
			assertEquals(stat.getValue(), read.getValue());
			assertEquals(stat.getValueType(), read.getValueType());
		}
	}
}
