/*
 * Runs WidgetManager as a game does: a window shows the surface's image, and each frame passes the
 * mouse and typed keys in, draws every widget, then prints what the widgets report when polled.
 * Run it after the build: java -cp target/classes example/WidgetExample.java
 */
import jagex.client.RenderSurface;
import jagex.client.WidgetManager;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.Timer;

/**
 * Runs the demo; the static fields below are written by the AWT listeners and read and cleared by
 * the 20 ms timer frame.
 */
public class WidgetExample {

	static int mouseX;
	static int mouseY;
	/**
	 * Set to 1 on each press and cleared right after the frame's updateInput, so a press reaches
	 * the manager in exactly one frame, while mouseDown stays 1 until release.
	 */
	static int mouseClick;
	static int mouseDown;
	/**
	 * Collects characters typed between frames; the frame feeds them to handleKey in order, then
	 * empties it.
	 */
	static String typed = "";
	/**
	 * Starts at -1, the value a select list reports with nothing selected, so no colour prints
	 * until one is picked.
	 */
	static int chosen = -1;

	public static void main(String args[]) {
		RenderSurface surface = new RenderSurface(512, 384, 8);
		// No art, only sizes: 0-1 scroll arrows, 2-5 button corners, 6 panel texture, 7 the sprite.
		int sizes[] = {11, 11, 7, 7, 7, 7, 128, 32};
		for(int i = 0; i < sizes.length; i++) {
			surface.spriteWidth[i] = sizes[i];
			surface.spriteHeight[i] = sizes[i];
		}
		WidgetManager manager = new WidgetManager(surface, 20);
		String speeds[] = {"Slow", "Normal", "Fast"};
		String sides[] = {"North", "South", "East", "West"};
		String colours[] = {"Red", "Orange", "Yellow", "Green", "Blue", "Indigo", "Violet"};
		// Arguments are the centre and size, so this 500 by 372 panel spans 6 to 505 across and 6
		// to 377 down.
		manager.addPanel(256, 192, 500, 372);
		manager.addCenteredText(256, 30, "Widget example", 4, true);
		int name = manager.addLeftTextField(40, 70, 200, 20, 1, 20, false, true);
		manager.setText(name, "Player");
		int password = manager.addCenteredTextField(370, 70, 200, 20, 1, 20, true, true);
		// The button and its label only draw; the hit area over the same 140 by 30 rectangle is
		// what reports clicks, through consumeClick(button).
		manager.addButton(256, 115, 140, 30);
		manager.addCenteredText(256, 115, "Add to list", 1, true);
		int button = manager.addHitArea(256, 115, 140, 30);
		int box = manager.addCheckbox(60, 115, 15);
		int row = manager.addOptionRow(256, 160, speeds, 1, true);
		int column = manager.addOptionColumn(70, 240, sides, 1, true);
		int list = manager.addScrollList(130, 190, 150, 100, 1, 50, true);
		int select = manager.addSelectList(300, 190, 120, 100, 1, colours.length, true);
		for(int i = 0; i < colours.length; i++) {
			manager.addOption(select, colours[i], false);
		}
		manager.addSprite(460, 240, 7);
		// Fires at the press, then after 25 more updates while held, then every 5; at one update
		// per 20 ms frame, that is 500 ms, then every 100 ms.
		int repeat = manager.addRepeatHitArea(460, 240, 32, 32);
		manager.addDivider(20, 320, 472);

		Canvas canvas = new Canvas() {
			public void paint(Graphics g) {
				g.drawImage(surface.image, 0, 0, null);
			}

			// Canvas.update clears the background before painting; calling paint directly skips
			// that clear, so each frame's image replaces the last without a blank flash.
			public void update(Graphics g) {
				paint(g);
			}
		};
		canvas.setPreferredSize(new Dimension(512, 384));
		// Tab goes to handleKey, not to AWT's focus traversal.
		canvas.setFocusTraversalKeysEnabled(false);
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				mouseClick = 1;
				mouseDown = 1;
				// A press also records its position, so a click lands where it was made even if no
				// move event came first.
				mouseMoved(e);
			}

			public void mouseReleased(MouseEvent e) {
				mouseDown = 0;
			}

			public void mouseMoved(MouseEvent e) {
				mouseX = e.getX();
				mouseY = e.getY();
			}

			// Dragging counts as movement, so a held scroll thumb follows the mouse.
			public void mouseDragged(MouseEvent e) {
				mouseMoved(e);
			}
		};
		canvas.addMouseListener(mouse);
		canvas.addMouseMotionListener(mouse);
		canvas.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				typed += e.getKeyChar();
			}
		});
		Frame frame = new Frame("Widget example");
		frame.add(canvas);
		frame.pack();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.setVisible(true);
		// Key events go only to the focused component, so without focus typing would never fill
		// typed.
		canvas.requestFocus();

		// One frame every 20 ms on the event thread, so the listeners' fields need no locking.
		new Timer(20, e -> {
			// Input goes in before keys and drawing, and the click is cleared at once so the next
			// frame cannot see it again.
			manager.updateInput(mouseX, mouseY, mouseClick, mouseDown);
			mouseClick = 0;
			for(int i = 0; i < typed.length(); i++) {
				manager.handleKey(typed.charAt(i));
			}
			typed = "";
			manager.drawAll();
			canvas.repaint();
			// consumeClick reports a click only once, so its result is kept in add for both uses
			// below.
			boolean add = manager.consumeClick(button);
			if(add) {
				manager.addOption(list, manager.getText(name), true);
			}
			// The non-short-circuit | makes all three consumeClick calls run every frame, so an
			// Enter in a field is consumed even in a frame where the button also fired.
			if(add | manager.consumeClick(name) | manager.consumeClick(password)) {
				System.out.println("name " + manager.getText(name) + ", password " + manager.getText(password) + ", ticked " + (manager.getSelected(box) == 1) + ", speed " + speeds[manager.getSelected(row)] + ", side " + sides[manager.getSelected(column)]);
			}
			// Polled every frame; prints only when the selection changes.
			if(manager.getSelected(select) != chosen) {
				chosen = manager.getSelected(select);
				System.out.println("colour " + colours[chosen]);
			}
			if(manager.consumeClick(repeat)) {
				System.out.println("repeat");
			}
		}).start();
	}

}
