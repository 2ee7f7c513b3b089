/*
 * Gives an enumeration a fixed set of shared instances, each holding an integer code from 0 to 19.
 * That code is the value exchanged as an IDL enum. from_int maps a code back to its shared
 * instance, value() reads the code, and toString gives the constant's name. Both from_int and
 * toString throw BAD_PARAM for a code outside the defined range. equals compares codes, so an
 * instance built separately with the same code counts as equal to the shared one.
 */
package candle.fw.corba.CTPublisherTypes;

public final class OperationType implements org.omg.CORBA.portable.IDLEntity
{
    /**
     * The integer code, set once by the constructor and not changed afterwards.
     */
    private        int     __value;
    /**
     * The codes run without gaps from 0 to 19. Create is 10, between Reserved_1 and Reserved_3,
     * and Unknown is the last, 19. The switches in from_int and toString match on these constants,
     * so a new code needs a case in both.
     */
    public static final int _Restore              = 0,
	                        _Save                = 1,
	                        _Remove              = 2,
	                        _Command             = 3,
                            _Refresh             = 4,
	                        _Open                = 5,
	                        _Close               = 6,
	                        _Start               = 7,
	                        _Stop                = 8,
                            _Reserved_1          = 9,
	                        _Create              = 10,
	                        _Reserved_3          = 11,
	                        _Reserved_4          = 12,
                            _Reserved_5          = 13,
	                        _Reserved_6          = 14,
	                        _Reserved_7          = 15,
	                        _Reserved_8          = 16,
                            _Reserved_9          = 17,
	                        _Reserved_10         = 18,
                            _Unknown             = 19;
    /**
     * One instance per code. from_int hands out these objects, so results for the same code are
     * identical references.
     */
    public static final OperationType Restore    = new OperationType(_Restore),
		                              Save       = new OperationType(_Save),
		                              Remove     = new OperationType(_Remove),
		                              Command    = new OperationType(_Command),
		                              Refresh    = new OperationType(_Refresh),
		                              Open       = new OperationType(_Open),
		                              Close      = new OperationType(_Close),
		                              Start      = new OperationType(_Start),
		                              Stop       = new OperationType(_Stop),
		                              Reserved_1 = new OperationType(_Reserved_1),
		                              Create     = new OperationType(_Create),
		                              Reserved_3 = new OperationType(_Reserved_3),
		                              Reserved_4 = new OperationType(_Reserved_4),
		                              Reserved_5 = new OperationType(_Reserved_5),
		                              Reserved_6 = new OperationType(_Reserved_6),
		                              Reserved_7 = new OperationType(_Reserved_7),
		                              Reserved_8 = new OperationType(_Reserved_8),
		                              Reserved_9 = new OperationType(_Reserved_9),
		                              Reserved_10= new OperationType(_Reserved_10),
		                              Unknown    = new OperationType(_Unknown);

    public int value()
    {
	   return __value;
    }

    /**
     * Stores whatever code it is given without checking the range; the shared constants above are
     * built through it.
     */
    protected OperationType(int value)
    {
	   __value = value;
    }

    /**
     * Looks the code up in a switch and returns the shared constant: for example, 10 returns
     * Create and 19 returns Unknown.
     */
    public static OperationType from_int(int value)
    {
	    switch (value)
	    {
	    case  _Restore: return Restore;
	    case _Save: return Save;
	    case _Remove: return Remove;
	    case _Command: return Command;
	    case _Refresh: return Refresh;
	    case _Open: return Open;
	    case _Close: return Close;
	    case _Start: return Start;
	    case _Stop: return Stop;
	    case _Reserved_1: return Reserved_1;
	    case _Create: return Create;
	    case _Reserved_3: return Reserved_3;
	    case _Reserved_4: return Reserved_4;
	    case _Reserved_5: return Reserved_5;
	    case _Reserved_6: return Reserved_6;
	    case _Reserved_7: return Reserved_7;
	    case _Reserved_8: return Reserved_8;
	    case _Reserved_9: return Reserved_9;
	    case _Reserved_10: return Reserved_10;
	    case _Unknown  : return Unknown;
	    // Any code below 0 or above 19 has no instance, so it is reported as a CORBA parameter
	    // error rather than returning null.
	    default: throw new org.omg.CORBA.BAD_PARAM();
	    }
    }

    /**
     * Switches on value(), not on object identity, so a separately built instance with code 4
     * still prints as Refresh.
     */
    public String toString()
    {
	    switch (value())
	    {
	    case  _Restore: return "Restore";
	    case _Save: return "Save";
	    case _Remove: return "Remove";
	    case _Command: return "Command";
	    case _Refresh: return "Refresh";
	    case _Open: return "Open";
	    case _Close: return "Close";
	    case _Start: return "Start";
	    case _Stop: return "Stop";
	    case _Reserved_1: return "Reserved_1";
	    case _Create: return "Create";
	    case _Reserved_3: return "Reserved_3";
	    case _Reserved_4: return "Reserved_4";
	    case _Reserved_5: return "Reserved_5";
	    case _Reserved_6: return "Reserved_6";
	    case _Reserved_7: return "Reserved_7";
	    case _Reserved_8: return "Reserved_8";
	    case _Reserved_9: return "Reserved_9";
	    case _Reserved_10: return "Reserved_10";
	    case _Unknown  : return "Unknown";
	    // Reached only by an instance the constructor built with a code outside 0 to 19.
	    default: throw new org.omg.CORBA.BAD_PARAM();
	    }
    }

    /**
     * Equality rests on the code alone. Two distinct objects holding 3 are equal, while a null or
     * a non-OperationType argument returns false.
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof OperationType))
            return false;
        return __value == ((OperationType)obj).__value;
    }
}
