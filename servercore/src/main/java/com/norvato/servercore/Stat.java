package com.norvato.servercore;

public final class Stat {

	/**
	 * These codes are the optional third field of the data string.
	 */
	public static final int TYPE_int = 0;
	public static final int TYPE_string = 1;
	public static final int TYPE_double = 2;
	public static final int TYPE_long = 3;
	private String name;
	private Object value;
	private int type;

	protected Stat(String name, Object value, int type) {
		this.name = name;
		this.value = value;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * The stored value's class must match, or the cast throws ClassCastException.
	 */
	public int getAsInteger() {
		return (Integer) value;
	}
	
	public long getAsLong() {
		return (Long) value;
	}

	public String getAsString() {
		return (String) value;
	}

	public double getAsDouble() {
		return (Double) value;
	}

	public int getValueType() {
		return type;
	}

	/**
	 * The format is "name=value" or "name=value=type". "kills=5=0" gives int 5, and "title=abc"
	 * gives a string. Type 1 and unknown codes fall to the string branch. The name ends at the
	 * first "=" and the type starts after the last, so a string value may hold "=" or be empty.
	 */
	protected static Stat fromDataString(String s) {
		int type = Stat.TYPE_string;
		String[] ss = s.split("=", 2);
		if (ss[1].contains("=")) {
			type = Integer.parseInt(ss[1].substring(ss[1].lastIndexOf('=') + 1));
			ss[1] = ss[1].substring(0, ss[1].lastIndexOf('='));
		}
		switch (type) {
		case TYPE_int:
			return new Stat(ss[0], Integer.parseInt(ss[1]), Stat.TYPE_int);
		case TYPE_double:
			return new Stat(ss[0], Double.parseDouble(ss[1]), Stat.TYPE_double);
		case TYPE_long:
			return new Stat(ss[0], Long.parseLong(ss[1]), Stat.TYPE_long);
		default:
			return new Stat(ss[0], ss[1], Stat.TYPE_string);
		}
	}
	
	@Override
	public String toString(){
		return toDataString();
	}

	/**
	 * Every type writes its suffix, so a string value holding "=" reads back whole. Example:
	 * long 1200 named ontime gives "ontime=1200=3".
	 */
	protected String toDataString() {
		return name + "=" + value.toString() + "=" + type;
	}

	/**
	 * Stats are identified by name only, ignoring value and type. Vector.contains and remove in
	 * StatsBase rely on this.
	 */
	protected boolean equals(Stat s) {
		if(s.getName().equals(name)){
			return true;
		}
		return false;
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof Stat){
			return this.equals((Stat) o);
		}
		return super.equals(o);
	}
}
