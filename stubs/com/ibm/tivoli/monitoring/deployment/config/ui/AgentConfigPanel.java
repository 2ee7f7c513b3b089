// Stand-in for the agent configuration panel: one tab per section of the agent's deployment
// descriptor, with a field for each property, filled from the agent's configuration (or the
// descriptor's defaults), checked by validateInput and written back by saveConfig (own code,
// written from its callers).
package com.ibm.tivoli.monitoring.deployment.config.ui;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfig;
import com.ibm.tivoli.monitoring.deployment.config.ConfigSection;
import com.ibm.tivoli.monitoring.deployment.config.InstanceConfig;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Agent;
import com.ibm.tivoli.monitoring.deployment.config.metadata.NLSText;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class AgentConfigPanel extends JPanel {

    /** Modes: 0 creates an agent, 1 changes one; fixed properties cannot be changed in mode 1. */
    private static final int MODIFY = 1;

    /** Invalid input, with the field that holds it. */
    public static class ValidationException extends Exception {
        private final JTabbedPane tabs;
        private final int tab;
        private final JComponent source;

        private ValidationException(String message, JTabbedPane tabs, int tab, JComponent source) {
            super(message);
            this.tabs = tabs;
            this.tab = tab;
            this.source = source;
        }

        /** Shows the field's tab and puts the focus on the field. */
        public void focusSource() {
            tabs.setSelectedIndex(tab);
            source.requestFocus();
        }
    }

    private static class Field {
        final Agent.Section section;
        final Agent.Property property;
        final JComponent component;
        final int tab;

        Field(Agent.Section section, Agent.Property property, JComponent component, int tab) {
            this.section = section;
            this.property = property;
            this.component = component;
            this.tab = tab;
        }
    }

    private final AgentConfigPanelProvider provider;
    private final JTabbedPane tabs = new JTabbedPane();
    private final List<Agent.Section> shown = new ArrayList<Agent.Section>();
    private final List<Field> fields = new ArrayList<Field>();
    private final InstanceConfig loaded;

    public AgentConfigPanel(AgentConfigPanelProvider provider, int mode) throws ProviderException {
        super(new BorderLayout());
        this.provider = provider;
        Agent schema = provider.getAgentSchema();
        // No descriptor (the Universal Agent has none): no sections, only the tabs the dialog adds.
        List<Agent.Section> sections = (schema != null) ? schema.getSections() : new ArrayList<Agent.Section>();
        AgentConfig config = provider.getAgentConfig();
        loaded = (config != null && !config.getInstances().isEmpty()) ? config.getInstances().get(0) : null;
        add(tabs, BorderLayout.CENTER);

        for (Agent.Section section : sections) {
            if (!section.appliesTo(provider.getArchitectureType())) {
                if (provider.isDebugLoggingEnabled()) {
                    provider.logDebug("Section " + section.getName() + " does not apply to " + provider.getArchitectureType());
                }
                continue;
            }
            ConfigSection current = (loaded != null) ? loaded.getSection(section.getName()) : null;
            JPanel form = new JPanel(new GridBagLayout());
            int row = 0;
            for (Agent.Property property : section.getProperties()) {
                String value = property.getDefaultValue();
                if (current != null && current.getEntries().containsKey(property.getName())) {
                    value = current.getEntries().get(property.getName());
                }
                JComponent component = createField(property, value);
                component.setEnabled(!(mode == MODIFY && property.isFixed()));
                fields.add(new Field(section, property, component, shown.size()));
                JLabel label = new JLabel(provider.getSchemaText(property.getText()));
                label.setLabelFor(component);
                form.add(label, new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.WEST,
                         GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
                form.add(component, new GridBagConstraints(1, row, 1, 1, 1d, 0d, GridBagConstraints.WEST,
                         GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
                row++;
            }
            if (current != null) {
                for (String name : current.getEntries().keySet()) {
                    if (!described(section, name)) {
                        provider.logWarning("Entry " + name + " of section " + section.getName() + " is not in the descriptor; it is kept");
                    }
                }
            }
            JPanel top = new JPanel(new BorderLayout());
            top.add(form, BorderLayout.NORTH);
            shown.add(section);
            tabs.addTab(provider.getSchemaText(section.getText()), new JScrollPane(top));
        }
    }

    public JTabbedPane getTabbedPane() {
        return tabs;
    }

    /**
     * Checks every field: required values, numbers and their range, then the provider's check.
     */
    public void validateInput() throws ValidationException {
        for (Field field : fields) {
            if (!field.component.isEnabled()) continue;
            Agent.Property p = field.property;
            String value = valueOf(field);
            String label = provider.getSchemaText(p.getText());
            String message = null;
            if (p.isRequired() && value.trim().length() == 0) {
                message = label + ": a value is required.";
            } else if (p.getType().equals("number") && value.trim().length() > 0) {
                try {
                    int n = Integer.parseInt(value.trim());
                    if ((p.getMin() != null && n < p.getMin().intValue()) || (p.getMax() != null && n > p.getMax().intValue())) {
                        message = label + ": the number must be from " + (p.getMin() != null ? p.getMin().toString() : "")
                                  + " to " + (p.getMax() != null ? p.getMax().toString() : "") + ".";
                    }
                } catch (NumberFormatException e) {
                    message = label + ": a whole number is required.";
                }
            }
            if (message == null) message = provider.validateProperty(p.getName(), value, p.getType());
            if (message != null) throw new ValidationException(message, tabs, field.tab, field.component);
        }
    }

    /**
     * Returns the configuration as the fields set it. Sections and instances of the loaded
     * configuration that the panel does not show are kept as they were.
     */
    public AgentConfig saveConfig() {
        AgentConfig config = new AgentConfig();
        InstanceConfig instance = new InstanceConfig(loaded != null ? loaded.getName() : "");
        config.getInstances().add(instance);
        if (loaded != null) {
            for (ConfigSection section : loaded.getSections()) {
                ConfigSection copy = new ConfigSection(section.getName());
                copy.getEntries().putAll(section.getEntries());
                instance.addSection(copy);
            }
            AgentConfig original = provider.getAgentConfig();
            for (int i = 1; i < original.getInstances().size(); i++) config.getInstances().add(original.getInstances().get(i));
        }
        for (Agent.Section section : shown) {
            ConfigSection saved = instance.getSection(section.getName());
            if (saved == null) {
                saved = new ConfigSection(section.getName());
                instance.addSection(saved);
            }
            for (Field field : fields) {
                if (field.section == section) saved.getEntries().put(field.property.getName(), valueOf(field));
            }
        }
        return config;
    }

    private JComponent createField(Agent.Property p, String value) {
        if (p.getType().equals("boolean")) {
            JCheckBox box = new JCheckBox();
            box.setSelected(value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("true") || value.equals("1"));
            return box;
        }
        if (p.getType().equals("choice")) {
            JComboBox box = new JComboBox();
            int selected = 0;
            for (Map.Entry<String, NLSText> choice : p.getChoices().entrySet()) {
                if (choice.getKey().equals(value)) selected = box.getItemCount();
                box.addItem(provider.getSchemaText(choice.getValue()));
            }
            if (box.getItemCount() > 0) box.setSelectedIndex(selected);
            return box;
        }
        JTextField text = p.getType().equals("password") ? new JPasswordField(value) : new JTextField(value);
        text.setColumns(20);
        return text;
    }

    private String valueOf(Field field) {
        JComponent c = field.component;
        if (c instanceof JCheckBox) return ((JCheckBox) c).isSelected() ? "Y" : "N";
        if (c instanceof JComboBox) {
            int i = ((JComboBox) c).getSelectedIndex();
            return i < 0 ? "" : new ArrayList<String>(field.property.getChoices().keySet()).get(i);
        }
        if (c instanceof JPasswordField) return new String(((JPasswordField) c).getPassword());
        return ((JTextField) c).getText();
    }

    private static boolean described(Agent.Section section, String name) {
        for (Agent.Property p : section.getProperties()) {
            if (p.getName().equals(name)) return true;
        }
        return false;
    }
}
