package xmlevent;

/**
 * Reports a processing instruction, exposed as its target and its data section.
 */
public interface ProcessingInstruction extends XmlEvent {
    /** The target of the processing instruction */
    public String getTarget();

    /** The data section of the processing instruction */
    public String getData();
}
