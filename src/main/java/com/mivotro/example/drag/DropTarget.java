package com.mivotro.example.drag;

/**
 * Interface defining an object that can take a drop: the DragController tells it when a drag
 * leaves it or ends over it, and when the dragged view is dropped on it. x and y are the
 * finger's place in the target; xOffset and yOffset are the finger's place in the dragged view.
 */
public interface DropTarget {

    void onDrop(DragSource source, int x, int y, int xOffset, int yOffset,
            DragView dragView, Object dragInfo);

    void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset,
            DragView dragView, Object dragInfo);
}
