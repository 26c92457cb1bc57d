/*
 * Draws a red background and a delete icon behind a RecyclerView row while it is swiped left or
 * right. Subclasses decide what a completed swipe does. The icon and background are created once
 * in the constructor, and onChildDraw repositions both on every frame from the swipe offset dX, on
 * the side the row has uncovered. Dragging is off: the drag flags are 0 and onMove refuses every
 * move.
 */
package com.dalvanix.login.ui.loginhistory

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dalvanix.login.R

/**
 * Drag directions are 0 and swipe directions are START or END, so only horizontal swipes are
 * tracked. The class is abstract because onSwiped is left to subclasses.
 */
abstract class SwipeCallback(context: Context) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.START or ItemTouchHelper.END) {

    private val deleteIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_delete)
    private val background: ColorDrawable = ColorDrawable(Color.RED)


    override fun onMove(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }


    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        // The superclass translates the row by dX. The shapes drawn below fill the strip this
        // uncovers.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)


        // The gap that centres the icon vertically is reused as its horizontal margin. For a 100
        // px row and a 24 px icon, the margin is 38, so the icon spans row top + 38 to row top +
        // 62.
        val iconMarginVertical = (viewHolder.itemView.height - deleteIcon!!.intrinsicHeight) / 2
        val iconTop = viewHolder.itemView.top + (viewHolder.itemView.height - deleteIcon.intrinsicHeight) / 2
        val iconBottom = iconTop + deleteIcon.intrinsicHeight


        // The background runs from the row's left edge to 20 px past the offset. With left 0 and
        // dX 150, its right edge is 170.
        if (dX > 0) { // Swiping to the right
            val iconLeft = viewHolder.itemView.left + iconMarginVertical
            val iconRight = viewHolder.itemView.left + iconMarginVertical + deleteIcon.intrinsicWidth
            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom)

            background.setBounds(
                viewHolder.itemView.left,
                viewHolder.itemView.top,
                viewHolder.itemView.left + dX.toInt() + 20,
                viewHolder.itemView.bottom
            )
        } else if (dX < 0) { // Swiping to the left
            // This mirrors the right swipe. The icon sits against the right edge, and the
            // background starts 20 px before right + dX.
            val iconLeft = viewHolder.itemView.right - iconMarginVertical - deleteIcon.intrinsicWidth
            val iconRight = viewHolder.itemView.right - iconMarginVertical
            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom)

            background.setBounds(
                viewHolder.itemView.right + dX.toInt() - 20,
                viewHolder.itemView.top,
                viewHolder.itemView.right,
                viewHolder.itemView.bottom
            )
        } else { // view is unSwiped
            // With no offset the background is collapsed to an empty rectangle.
            background.setBounds(0, 0, 0, 0)
        }

        // The background is drawn first so the icon appears on top of it.
        background.draw(c)
        deleteIcon.draw(c)
    }
}
