// Stand-in for the deployment descriptor reader (own code, written from its callers). A
// descriptor (<product>_dd_<version>.xml) is XML of this form:
//
//   <agent product="nt" version="062000000">
//     <text key="..." default="Agent name"/>
//     <section name="SECTION" arch="winnt,...">          (arch is optional)
//       <text key="..." default="Tab title"/>
//       <property name="NAME" type="string|password|number|boolean|choice"
//                 default="..." required="true" fixed="true" min="1" max="65535">
//         <text key="..." default="Label"/>
//         <choice value="V"><text key="..." default="Choice label"/></choice>
//       </property>
//     </section>
//   </agent>
package com.ibm.tivoli.monitoring.deployment.config.metadata;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AgentFactory {

    private static final List<String> TYPES = java.util.Arrays.asList("string", "password", "number", "boolean", "choice");

    public static Agent getAgent(InputStream in) throws DeploymentDescriptorException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            doc = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new DeploymentDescriptorException("The deployment descriptor cannot be read: " + e);
        }
        Element root = doc.getDocumentElement();
        if (!root.getTagName().equals("agent")) {
            throw new DeploymentDescriptorException("The deployment descriptor has no <agent> element");
        }
        Agent agent = new Agent(required(root, "product"), root.getAttribute("version"), text(root));
        for (Element s : children(root, "section")) {
            List<String> archs = new ArrayList<String>();
            for (String a : s.getAttribute("arch").toLowerCase().split("[, ]+")) {
                if (a.length() > 0) archs.add(a);
            }
            Agent.Section section = new Agent.Section(required(s, "name"), text(s), archs);
            agent.getSections().add(section);
            for (Element p : children(s, "property")) {
                String type = p.hasAttribute("type") ? p.getAttribute("type") : "string";
                if (!TYPES.contains(type)) {
                    throw new DeploymentDescriptorException("Property " + p.getAttribute("name") + " has the unknown type " + type);
                }
                Agent.Property property = new Agent.Property(required(p, "name"), type, text(p),
                    "true".equals(p.getAttribute("required")), "true".equals(p.getAttribute("fixed")),
                    p.getAttribute("default"), number(p, "min"), number(p, "max"));
                section.getProperties().add(property);
                for (Element c : children(p, "choice")) {
                    property.getChoices().put(required(c, "value"), text(c));
                }
            }
        }
        return agent;
    }

    private static String required(Element e, String attribute) throws DeploymentDescriptorException {
        if (e.getAttribute(attribute).length() == 0) {
            throw new DeploymentDescriptorException("<" + e.getTagName() + "> needs the attribute " + attribute);
        }
        return e.getAttribute(attribute);
    }

    private static Integer number(Element e, String attribute) throws DeploymentDescriptorException {
        if (!e.hasAttribute(attribute)) return null;
        try {
            return Integer.valueOf(e.getAttribute(attribute).trim());
        } catch (NumberFormatException nfe) {
            throw new DeploymentDescriptorException("The " + attribute + " of " + e.getAttribute("name") + " is not a number");
        }
    }

    /** The element's <text>; without one, its name stands in as the default text. */
    private static NLSText text(Element e) {
        List<Element> texts = children(e, "text");
        if (texts.isEmpty()) {
            String name = e.hasAttribute("name") ? e.getAttribute("name") : e.getAttribute("value");
            return new NLSText(name, name);
        }
        return new NLSText(texts.get(0).getAttribute("key"), texts.get(0).getAttribute("default"));
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> result = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) result.add((Element) n);
        }
        return result;
    }
}
