/*
 * Runs the owning DataBus's testRequestPipeline on its own thread once started.
 */
package candle.fw.corba.CTDataBus;

class DataBusClosure3 extends Thread
{
    private final DataBus owner;
    
    DataBusClosure3(DataBus theOwner)
    {
        owner = theOwner;
    }
    public void run()
    {
        owner.testRequestPipeline();
    }
    
}
