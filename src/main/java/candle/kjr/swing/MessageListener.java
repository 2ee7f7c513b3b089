package candle.kjr.swing;

import candle.kjr.model.ParameterizedMessage;

/**
 * Hears the message chosen in a MessageSenderPanel and may give another
 * message in its place.
 */
public interface MessageListener
{
   /**
    * Returns the message to use; returning the one given keeps it. Each listener gets what the one
    * before returned.
    */
   public ParameterizedMessage messageChosen(ParameterizedMessage message);
}
