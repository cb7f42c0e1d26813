package com.dorvetra.park.ui;

/**
 * An editable list: edit mode, item selection by id and deleting the selected items. Edit bars and
 * item views drive it; the adapters implement it.
 */
public interface EditActionListener {
	public void setEditMode(boolean mode);
	public boolean isEditMode();
	public boolean toggleSelection(String id);
	public boolean isSelected(String id);
	public boolean clearSelection();
	public boolean isAllSelected();
	public boolean selectAll();
	public boolean hasItems();
	public boolean deleteSelected();

	/**
	 * Whether anything is selected; an implementer overrides this or hasSelection.
	 */
	public default boolean isSelectionActive() {
		// This default and hasSelection call each other. An implementer that overrides neither
		// recurses until the stack overflows.
		return hasSelection();
	}

	public default boolean hasSelection() {
		return isSelectionActive();
	}

	// Other names the callers use for the methods above.

	public default boolean isEditing() {
		return isEditMode();
	}

	public default void setEditing(boolean mode) {
		setEditMode(mode);
	}

	public default boolean toggleSelected(String id) {
		return toggleSelection(id);
	}

	public default boolean deselectAll() {
		return clearSelection();
	}

	public default boolean unselectAll() {
		return clearSelection();
	}

	public default boolean canDelete() {
		// Delete is allowed exactly when something is selected.
		return isSelectionActive();
	}

	public default boolean hasSelectedItems() {
		return hasSelection();
	}

	public default boolean canSelectAll() {
		// Select all is offered whenever the list has items, even if all are already selected.
		return hasItems();
	}
}
