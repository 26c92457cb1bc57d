/*
 * Message with a short priority and a label held in plain fields on top of HttpMessageBase's
 * header and body storage. The priority starts at 0 and the label at null.
 */
package http;

public class PrioritizedLabelledItem extends HttpMessageBase implements MutablePrioritizedItem {
    private short priority;
    private String label;

    @Override
    public short getPriority() {
        return this.priority;
    }

    @Override
    public void setPriority(short priority) {
        this.priority = priority;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
