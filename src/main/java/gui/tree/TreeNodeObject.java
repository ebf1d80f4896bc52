package gui.tree;

/**
 * The user object of every tree node: its id, the text shown, its type (gui.constants.NodeType)
 * and the name of the domain it belongs to.
 */
public class TreeNodeObject {

	private String nodeId;

	private String nodeName;

	private int nodeType;

	private String domainName;

	public TreeNodeObject(String nodeId, String nodeName, int nodeType, String domainName) {
		this.nodeId = nodeId;
		this.nodeName = nodeName;
		this.nodeType = nodeType;
		this.domainName = domainName;
	}

	public String getNodeId() {
		return nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public int getNodeType() {
		return nodeType;
	}

	public String getDomainName() {
		return domainName;
	}
}
