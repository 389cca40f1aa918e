package com.welromex;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import net.sf.saxon.Configuration;
import net.sf.saxon.event.Receiver;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.tree.linked.NodeImpl;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Documents for tests: parsed from text into the stand-in's tree, and sent to receivers as events,
 * as the host's parser would send them.
 */
public class TestDocs {

    public static NodeInfo parse(Configuration config, String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        doc.setUserData(NodeImpl.CONFIGURATION, config, null);
        return NodeImpl.wrap(doc);
    }

    public static void send(Configuration config, String xml, Receiver receiver) throws Exception {
        receiver.open();
        parse(config, xml).copy(receiver, NodeInfo.ALL_NAMESPACES, 0);
        receiver.close();
    }
}
