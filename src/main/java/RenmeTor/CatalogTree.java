package RenmeTor;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The module catalogue, and the drag source of the slot table's drop: dragging a leaf hands its
 * Module over as the Transferable. Folders and the root start no drag, and no drag starts while
 * configuration is not allowed.
 */
class CatalogTree extends JTree implements DragGestureListener
{
	private boolean configAllowed = true;

	public CatalogTree(DefaultMutableTreeNode top)
	{
		super(top);
		// The gesture is recognised for copy or move, but the drag itself is always started as a
		// copy.
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this,
				DnDConstants.ACTION_COPY_OR_MOVE, this);
	}

	public void dragGestureRecognized(DragGestureEvent dge)
	{
		TreePath path = getPathForLocation(dge.getDragOrigin().x, dge.getDragOrigin().y);
		// A press beside every row gives a null path. Nothing is dragged then, nor while
		// configuration is not allowed.
		if (!configAllowed || path == null)
			return;
		Object leaf = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		// Any user object other than a Module, as on folders and the root, starts no drag.
		if (leaf instanceof Module)
			dge.startDrag(DragSource.DefaultCopyDrop, (Module) leaf);
	}

	protected void setConfigNotAllowed()
	{
		configAllowed = false;
	}

	protected void setConfigAllowed()
	{
		configAllowed = true;
	}
}
