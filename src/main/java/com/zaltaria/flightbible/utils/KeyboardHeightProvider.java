/*
 * Detects the soft keyboard opening and closing from the height of the visible window frame,
 * checked on every global layout pass of the root view. The provider registers itself with the
 * view tree when it is built. Listeners are told only when the shown or hidden state flips, not on
 * every layout.
 */
package com.zaltaria.flightbible.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class KeyboardHeightProvider implements ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * Stays 0 until addListener is called; every addListener call overwrites it, so the last value
	 * passed applies to all listeners.
	 */
	private int minKeyboardHeight;

	public interface KeyboardListener {
		void onKeyboardShown(int keyboardHeight);

		void onKeyboardHidden();
	}

	/** The view that is used to calculate the keyboard height */
	private final View rootView;

	private final List<KeyboardListener> listeners;

	private int keyboardHeight;
	private boolean keyboardShown;

	/**
	 * Registration happens here, so layout passes are observed from construction onward, even
	 * before any listener is added.
	 */
	private KeyboardHeightProvider(View rootView, boolean keyboardShown) {
		this.listeners = new LinkedList<>();
		this.rootView = rootView;
		this.keyboardShown = keyboardShown;
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public KeyboardHeightProvider(View rootView) {
		this(rootView, false);
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		int visibleHeight = r.bottom - r.top;

		int screenHeight = rootView.getRootView().getHeight();

		// The difference includes the status bar because the frame's top is subtracted. For
		// example, a root height of 1920 with frame top 72 and bottom 1920 gives 72 with no
		// keyboard, so the threshold must be above 72 for that state to count as hidden.
		int heightDifference = screenHeight - visibleHeight;

		// Only state changes notify, so repeated layouts while the keyboard stays open do not fire
		// onKeyboardShown again.
		if (!keyboardShown && heightDifference > minKeyboardHeight) {
			keyboardShown = true;
			notifyKeyboardShown(heightDifference);
		} else if (keyboardShown && heightDifference <= minKeyboardHeight) {
			keyboardShown = false;
			notifyKeyboardHidden();
		}
	}

	public void addListener(KeyboardListener listener, int minKeyboardHeight) {
		listeners.add(listener);
		this.minKeyboardHeight = minKeyboardHeight;
	}

	private void notifyKeyboardShown(int keyboardHeight) {
		this.keyboardHeight = keyboardHeight;
		for (KeyboardListener listener : listeners) {
			// addListener accepts null, so null entries are skipped here and in
			// notifyKeyboardHidden.
			if (listener != null) {
				listener.onKeyboardShown(keyboardHeight);
			}
		}
	}

	private void notifyKeyboardHidden() {
		for (KeyboardListener listener : listeners) {
			if (listener != null) {
				listener.onKeyboardHidden();
			}
		}
	}
}
