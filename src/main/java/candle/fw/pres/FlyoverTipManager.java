package candle.fw.pres;

/**
 * Settings of the event flyover tips shown over the navigator tree: whether they are shown and
 * their delays (milliseconds), like the ToolTipManager of the plain tool tips.
 */
public class FlyoverTipManager
{
	/**
	 * The one shared instance; the private constructor keeps any other from being made.
	 */
	private static FlyoverTipManager sharedInstance = new FlyoverTipManager();

	/**
	 * Tips are shown by default; the three delays stay 0 until they are set.
	 */
	private boolean enabled = true;
	private int initialDelay;
	private int reshowDelay;
	private int dismissDelay;

	private FlyoverTipManager()
	{
	}

	public static FlyoverTipManager sharedInstance()
	{
		return sharedInstance;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void setInitialDelay(int milliseconds)
	{
		initialDelay = milliseconds;
	}

	public void setReshowDelay(int milliseconds)
	{
		reshowDelay = milliseconds;
	}

	public void setDismissDelay(int milliseconds)
	{
		dismissDelay = milliseconds;
	}
}
