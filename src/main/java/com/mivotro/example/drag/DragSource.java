package com.mivotro.example.drag;

import android.view.View;

/**
 * Interface defining an object that can originate the start of a drag operation
 */
public interface DragSource {

    /**
     * @param dragger Object calling startDrag(), stored and passed back in
     *        onDropCompleted()
     */
    void setDragController (DragController dragger);

    /**
     * Called by the DragController when the drag completes, successfully or not.
     *
     * This method allows operation directly on the object that originated the
     * operation (here, vs. the DragListener drop target).
     *
     * @param target Object to which the drop was made (passed to onDrop())
     * @param success true if a drop was made to a target
     */
    void onDropCompleted (View target, boolean success);

}
