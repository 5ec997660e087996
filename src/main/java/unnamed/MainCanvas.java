/*
 * Drives the whole game from one full-screen canvas: a background thread asks for a repaint about
 * every 80 ms, and each paint first advances the active screen's state machine and then draws that
 * screen. The menu path runs a logo animation, loads images over several ticks, handles menu
 * navigation, settings and exit, and finally creates a GameScreen and switches to it. Game state
 * 14 is the play tick, which moves the player, beams and obstacles, places the target and
 * power-ups, resolves collisions and animates the lives panel. Key events go to the handler of the
 * active screen, and switchScreen changes both the active screen and its state. Most shared state
 * lives in fields of MenuScreen, GameScreen and Player and in statics such as GameScreen.leftHeld
 * and LevelLoader.levelIndex.
 */
package unnamed;

import com.draletix.j2me.midlet.MainMidlet;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Acts as its own Runnable: the thread started in the constructor only paces repaints, while all
 * updating and drawing happen inside paint. It holds the menu and game screens that paint,
 * switchScreen and the key handlers choose between by the screen field.
 */
public final class MainCanvas extends Canvas implements Runnable
{
    /**
     * Values of the screen field, each matched by a branch in paint, switchScreen, keyPressed and
     * keyReleased.
     */
    static final byte SCREEN_MENU   = 0;
    static final byte SCREEN_GAME   = 1;
    static final byte SCREEN_HELP   = 2;

    /**
     * The loop in run keeps going only while this field refers to the thread running it, so
     * pointing it at another thread or at null ends the loop after the current pass.
     */
    private Thread gameThread;
    /**
     * Static, so the most recently constructed canvas sets it; menu state 12 uses it to end the
     * application after saving settings.
     */
    static MainMidlet midlet;
    /**
     * Set to null when menu state 7 or 13 creates a GameScreen, so from then on the menu branches
     * of paint, switchScreen and the key handlers must not be reached.
     */
    MenuScreen menu;
    /**
     * Null until the menu creates it; it has to be assigned before switchScreen(SCREEN_GAME, ...)
     * runs, because switchScreen calls game.setState at once.
     */
    GameScreen game;
    /**
     * Chooses which branch paint updates and draws and which screen receives keys; it is changed
     * only through switchScreen.
     */
    private byte screen = SCREEN_MENU;
    /**
     * Written by showNotify and hideNotify and read by the thread in run; volatile makes each
     * write visible to that thread without locking. run requests repaints only while it is true.
     */
    private volatile boolean visible;
    /**
     * Guards paint against starting again before the previous call has finished, as described on
     * paint.
     */
    private boolean painting;

    /**
     * The order of steps matters: full-screen mode is set before the size is read for
     * ScreenMetrics, menu must exist before switchScreen calls menu.setState, and the thread may
     * already be looping here but does not repaint until showNotify sets visible.
     */
    public MainCanvas(MainMidlet midlet) {
        super();
        painting = false;
        MainCanvas.midlet = midlet;
        setFullScreenMode(true);
        ScreenMetrics.init(getWidth(), getHeight());
        menu = new MenuScreen(this);
        gameThread = new Thread(this);
        gameThread.start();
        // Starts the menu at state 1, so the state 0 branch in paint is not the first state the
        // menu runs.
        switchScreen(SCREEN_MENU, (byte)1);
    }

    /**
     * Called when the canvas leaves the display: music stops and visible goes false, so run stops
     * requesting repaints; run also sees isShown() false and moves game state 14 to 19.
     */
    public final void hideNotify() {
        SoundSettings.stopMusic();
        visible = false;
    }

    /**
     * visible is set before SoundSettings.play(0, -1) is called, so run resumes requesting
     * repaints straight away.
     */
    public final void showNotify() {
        visible = true;
        SoundSettings.play(0, -1);
    }

    /**
     * Pacing loop for the whole game. Each pass first checks whether a running game must leave
     * play because the canvas is hidden, then, while visible, requests one repaint and sleeps for
     * the rest of an 80 ms frame. Exceptions from either step are printed and swallowed, so one
     * failure does not end the thread.
     */
    public final void run() {
        while (gameThread == Thread.currentThread()) {
            try {
                // Game state 14 is the only game state updated in paint. It is switched to 19
                // once the canvas is no longer shown, also while ticking is stopped.
                if (!isShown() && screen == SCREEN_GAME && game.state == 14) {
                    // Once the state is 19 the test above fails on later passes, so this switch
                    // happens once per hide rather than on every pass.
                    switchScreen(SCREEN_GAME, (byte)19);
                }
            } catch (Exception e) {
                System.out.println("Error in MainCanvas.run() :- " + e);
            }
            if (visible) {
                try {
                    // repaint only asks the system for a paint and returns, so frameTime measures
                    // that request rather than the paint itself and the sleep is usually close to
                    // 80 ms. For example, a 5 ms call gives a 75 ms sleep, and a call of 80 ms or
                    // more gives 0.
                    long startTime = System.currentTimeMillis();
                    repaint();
                    long frameTime = System.currentTimeMillis() - startTime;
                    long sleepTime = 80L - frameTime;
                    if (sleepTime < 0L) {
                        sleepTime = 0L;
                    }
                    Thread.sleep(sleepTime);
                } catch (Exception e) {
                    System.out.println("Error in MainCanvas.run() :- " + e);
                }
            }
        }
    }

    /**
     * Reapplies full-screen mode whenever the size changes; w and h are not passed on, so
     * ScreenMetrics keeps the size read in the constructor.
     */
    public final void sizeChanged(int w, int h) {
        setFullScreenMode(true);
    }

    /**
     * Each repaint is one logic tick: the active screen is updated first and then drawn. painting
     * drops a paint that starts while another is still running. The flag is cleared only when the
     * whole method completes.
     */
    public final void paint(Graphics g) {
        // Skip if a paint is already in progress
        if (painting) return;
        painting = true;

        // Update the active screen
        switch (screen) {
            // Menu tick: m.update() runs before the state switch, which then reads pressedKeys,
            // stateFrame and the selection fields. Each state tests fixed bit masks against
            // pressedKeys, and where several masks are tested in an if/else chain the first
            // matching branch wins.
            case SCREEN_MENU: {
                MenuScreen m = menu;
                m.update();
                switch (m.state) {
                    case 0:
                        // Once the request has returned data it is parsed into a Vector and handed
                        // to setAdContent, and adRequest is cleared so the same data is parsed
                        // only once.
                        if (m.adRequest != null && m.adRequest.getData() != null) {
                            DataParser parser = new DataParser();
                            Vector data = parser.parse(
                                new ByteArrayInputStream(m.adRequest.getData()));
                            m.setAdContent(data);
                            m.adRequest = null;
                        }
                        // Leaving state 0 needs both the key bit and adLoaded; the ad panel is
                        // disposed and dropped first so it is not kept once the menu moves on.
                        if ((m.pressedKeys & 32768) != 0 && m.adLoaded) {
                            if (m.adPanel != null) {
                                m.adPanel.dispose();
                                m.adPanel = null;
                            }
                            m.setState((byte)1);
                        }
                        break;
                    case 1:
                        // Either mask here leads to state 3 with playTheme(true), and the 65536
                        // mask alone leads to state 3 with playTheme(false). If bits for both
                        // branches are set, the first branch is taken.
                        if ((m.pressedKeys & 32768) != 0
                            || (m.pressedKeys & 16416) != 0) {
                            m.setState((byte)3);
                            MenuScreen.playTheme(true);
                        } else if ((m.pressedKeys & 65536) != 0) {
                            m.setState((byte)3);
                            MenuScreen.playTheme(false);
                        }
                        break;
                    case 3:
                        // A 40-tick animation: on every even stateFrame logoIndex steps through 0,
                        // 1, 2 and logoFrame through 0 to 5, each wrapping to 0, so 20 steps are
                        // made in all. When stateFrame reaches 40 the logo images are dropped and
                        // state 4 begins.
                        if (m.stateFrame < 40) {
                            if (m.stateFrame % 2 == 0) {
                                if (m.logoIndex < 2) m.logoIndex++;
                                else m.logoIndex = 0;
                                if (m.logoFrame < 5) m.logoFrame++;
                                else m.logoFrame = 0;
                            }
                            m.stateFrame++;
                        } else {
                            m.logoImages = null;
                            m.logoBlockImages = null;
                            m.brandLogo = null;
                            m.setState((byte)4);
                        }
                        break;
                    case 4:
                        // Loading is spread over separate ticks, one step per paint, so a frame is
                        // drawn between steps: stateFrame 0 calls initStatics, 1 loads the splash
                        // image, 2 calls loadImages, and 3 to 9 do nothing. State 5 begins on the
                        // tick that finds stateFrame at 10.
                        if (m.stateFrame < 10) {
                            switch (m.stateFrame) {
                                case 0: MenuScreen.initStatics(); break;
                                case 1: m.backdrop = GameUtil.loadImage("/splash.png"); break;
                                case 2: m.loadImages(); break;
                            }
                            m.stateFrame++;
                        } else {
                            m.setState((byte)5);
                        }
                        break;
                    case 5:
                        // Any key whose bit lies in this mask leaves the waiting state for the
                        // main menu.
                        if ((m.pressedKeys & 917503) != 0) {
                            m.setState((byte)6);
                        }
                        break;
                    case 6:
                        // backdrop is cleared on every tick of the main menu, so the splash image
                        // loaded in state 4 is not kept once this state is reached.
                        m.backdrop = null;
                        // stateFrame acts as a flag here: while it is 1 the up and down keys do
                        // nothing, and the back mask resets it to 0.
                        if ((m.pressedKeys & 65536) != 0) {
                            if (m.stateFrame == 1) m.stateFrame = 0;
                        } else if ((m.pressedKeys & 1028) != 0) {
                            // The selection wraps: up from index 0 goes to the last entry of
                            // items, and down from the last entry goes back to 0.
                            if (m.stateFrame == 0) {
                                if (m.selectedItem > 0) m.selectedItem--;
                                else m.selectedItem = (byte)(m.items.length - 1);
                            }
                        } else if ((m.pressedKeys & 2304) != 0) {
                            if (m.stateFrame == 0) {
                                if (m.selectedItem < m.items.length - 1) m.selectedItem++;
                                else m.selectedItem = 0;
                            }
                        } else if ((m.pressedKeys & 16416) != 0) {
                            // Each entry maps to a state by 7 + selectedItem, so entry 0 opens
                            // state 7, entry 1 opens state 8 and entry 5 opens state 12.
                            m.setState((byte)(6 + m.selectedItem + 1));
                        }
                        break;
                    case 7:
                        // Back returns to the main menu only when stateFrame is 0; otherwise it
                        // just resets stateFrame, and navigation is ignored until that happens.
                        if ((m.pressedKeys & 65536) != 0) {
                            if (m.stateFrame == 0) m.setState((byte)6);
                            else m.stateFrame = 0;
                        } else if ((m.pressedKeys & 1028) != 0) {
                            if (m.stateFrame == 0) {
                                // The wrap uses items, which state 7 fills with the submenu.
                                if (m.selectedSubItem > 0) m.selectedSubItem--;
                                else m.selectedSubItem = (byte)(m.items.length - 1);
                            }
                        } else if ((m.pressedKeys & 2304) != 0) {
                            if (m.stateFrame == 0) {
                                if (m.selectedSubItem < m.items.length - 1) m.selectedSubItem++;
                                else m.selectedSubItem = 0;
                            }
                        } else if ((m.pressedKeys & 16416) != 0) {
                            // Sub item 0 starts play. menu is cleared before the draw switch later
                            // in this same paint, so switchScreen has to run here in the same
                            // tick; the draw switch then reads SCREEN_GAME and calls
                            // game.paintScreen instead of touching the cleared menu.
                            if (m.selectedSubItem == 0) {
                                System.out.println("continue game");
                                m.unloadImages();
                                m.canvas.menu = null;
                                m.canvas.game = new GameScreen(m.canvas);
                                m.canvas.switchScreen(SCREEN_GAME, (byte)14);
                                MenuScreen.transitionState = 3;
                            } else if (m.selectedSubItem == 1) {
                                // Sub item 1 resets the saved level to 1 and the score to 0, then
                                // shows state 14 instead of starting play.
                                MenuScreen.savedLevel = 1;
                                MenuScreen.transitionState = 3;
                                MenuScreen.savedScore = 0;
                                System.out.println("go to game directly");
                                m.setState((byte)14);
                            }
                        }
                        break;
                    case 8:
                        // State 8 has two rows, so the selection wraps between 0 and 1: up from 0
                        // gives 1, and down from 1 gives 0.
                        if ((m.pressedKeys & 65536) != 0) {
                            m.setState((byte)6);
                        } else if ((m.pressedKeys & 1028) != 0) {
                            if (m.selectedSubItem > 0) m.selectedSubItem--;
                            else m.selectedSubItem = 1;
                        } else if ((m.pressedKeys & 2304) != 0) {
                            if (m.selectedSubItem < 1) m.selectedSubItem++;
                            else m.selectedSubItem = 0;
                        } else if ((m.pressedKeys & 16384) != 0) {
                            if (m.selectedSubItem == 0) {
                                // Volume rises by 10 per press and wraps after 100: 90 becomes
                                // 100, and 100 becomes 0.
                                if (SoundSettings.getVolume() < 100) {
                                    SoundSettings.setVolume(SoundSettings.getVolume() + 10);
                                } else {
                                    SoundSettings.setVolume(0);
                                }
                            } else if (m.selectedSubItem == 1) {
                                // 1 - x flips between 1 and 0, so the music flag toggles on each
                                // press.
                                MenuScreen.musicOn = (byte)(1 - MenuScreen.musicOn);
                            } else if (m.selectedSubItem == 2) {
                                MenuScreen.sfxOn = (byte)(1 - MenuScreen.sfxOn);
                            }
                        }
                        break;
                    case 9:
                    case 10:
                    case 11:
                        // These states only wait for the back mask to return to the main menu.
                        if ((m.pressedKeys & 65536) != 0) {
                            m.setState((byte)6);
                        }
                        break;
                    case 12:
                        // saveSettings is called before exitMidlet(true); the back mask cancels
                        // instead and returns to the main menu.
                        if ((m.pressedKeys & 32768) != 0) {
                            MenuScreen.saveSettings();
                            midlet.exitMidlet(true);
                        } else if ((m.pressedKeys & 65536) != 0) {
                            m.setState((byte)6);
                        }
                        break;
                    case 13:
                        // Starts play on either select mask, or on the 32768 mask when storySeen
                        // is false. The same steps as in state 7 run in the same order: unload
                        // images, drop the menu, create the GameScreen, and only then call
                        // switchScreen, which needs game.
                        if ((m.pressedKeys & 16416) != 0
                            || ((m.pressedKeys & 32768) != 0 && !m.storySeen)) {
                            m.unloadImages();
                            m.canvas.menu = null;
                            m.canvas.game = new GameScreen(m.canvas);
                            m.canvas.switchScreen(SCREEN_GAME, (byte)14);
                        } else if ((m.pressedKeys & 65536) != 0) {
                            // Back goes to the main menu when storySeen is set, clearing it, and
                            // otherwise to state 14; state 14 goes back to 13 on either select
                            // mask, so the two states can be stepped between.
                            if (m.storySeen) {
                                m.setState((byte)6);
                                m.storySeen = false;
                            } else {
                                m.setState((byte)14);
                            }
                        }
                        break;
                    case 14:
                        if ((m.pressedKeys & 32768) != 0
                            || (m.pressedKeys & 16416) != 0) {
                            m.setState((byte)13);
                        } else if ((m.pressedKeys & 65536) != 0) {
                            m.setState((byte)6);
                        }
                        break;
                }
                break;
            }
            // Game tick: only state 14 is updated, and in every other game state paint only draws.
            // Within one tick the steps run in a fixed order: firing timer, power-up spawning,
            // power-up effect, player physics, beams and obstacles, target relocation, beam
            // spawning, target hit, beam and obstacle collisions, lives panel, power-up pickup.
            case SCREEN_GAME: {
                GameScreen gs = game;
                switch (gs.state) {
                    case 14: {
                        // Firing lasts 15 ticks counted by fireCounter. While it lasts,
                        // levelStartMillis is moved to the current time on each tick, so the level
                        // time for the bonus counts from the last firing tick; firing also pauses
                        // player physics and obstacle movement and collisions.
                        if (gs.fireCounter >= 15 || !gs.player.firing) {
                            gs.fireCounter = 0;
                            gs.player.firing = false;
                        } else {
                            gs.fireCounter++;
                            gs.levelStartMillis = System.currentTimeMillis();
                        }
                        // The timer counts only while no intro, explosion, hit or level transition
                        // is running. At Integer.MAX_VALUE it restarts at 0 instead of overflowing
                        // to a negative value.
                        if (!gs.introPlaying && !gs.player.exploding && !gs.player.hit
                            && !gs.transitioning) {
                            // Advance power-up spawn timer
                            if (gs.powerUpTimer < Integer.MAX_VALUE) gs.powerUpTimer++;
                            else gs.powerUpTimer = 0;
                            // Every 100th tick flips powerUpShowing, so an uncollected power-up is
                            // shown for 100 ticks and then hidden for 100; for example it appears
                            // at tick 100 and goes at 200. A new type is drawn each time it
                            // appears.
                            if (gs.powerUpTimer % 100 == 0) {
                                // Toggle power-up visibility
                                if (!gs.powerUpShowing) {
                                    gs.powerUpShowing = true;
                                    gs.powerUpType = (byte)GameUtil.randomInt(0, 2);
                                } else {
                                    gs.powerUpShowing = false;
                                }
                                // The loop below redraws a position 50 px in from each edge until
                                // a freezeWidth by freezeHeight rectangle there clears both the
                                // target and the player; overlapFound is reset at the start of
                                // each try.
                                if (gs.powerUpShowing && !gs.transitioning
                                    && !gs.player.exploding) {
                                    // Pick a spot clear of the target and the player
                                    do {
                                        gs.overlapFound = false;
                                        gs.powerUpX = GameUtil.randomInt(50, GameScreen.width - 50);
                                        gs.powerUpY = GameUtil.randomInt(50, GameScreen.height - 50);
                                        if (GameScreen.rectsOverlap(gs.fuelCellX, gs.fuelCellY,
                                            GameScreen.fuelCellWidth, GameScreen.fuelCellHeight,
                                            gs.powerUpX, gs.powerUpY,
                                            GameScreen.freezeWidth, GameScreen.freezeHeight)) {
                                            gs.overlapFound = true;
                                        }
                                        if (GameScreen.rectsOverlap(gs.player.posX, gs.player.posY,
                                            Player.width, Player.height,
                                            gs.powerUpX, gs.powerUpY,
                                            GameScreen.freezeWidth, GameScreen.freezeHeight)) {
                                            gs.overlapFound = true;
                                        }
                                    } while (gs.overlapFound);
                                }
                            }
                        }
                        // Power-up effect timer
                        if (gs.powerUpActive) {
                            // powerUpFrame counts from 0 to 50 over the 50 ticks after a pickup,
                            // and the 51st tick clears both shieldActive and frozen whatever the
                            // type was.
                            if (gs.powerUpFrame < 50) gs.powerUpFrame++;
                            else {
                                gs.powerUpFrame = 0;
                                gs.powerUpActive = false;
                                gs.shieldActive = false;
                                gs.frozen = false;
                            }
                        }
                        // Player physics (jump / fall / gravity / collision)
                        if (!gs.player.firing && !gs.introPlaying) {
                            Player p = gs.player;
                            // While airborne and rising, velocityY gains a net 2 per tick while
                            // below 10 and posY moves up by it. Otherwise velocityY loses 1 per
                            // tick down to -10 and posY moves by half of it; for example at -10
                            // the player drops 5 px per tick, since -10 >> 1 is -5. posY is then
                            // kept between ceilingY and floorY, and reaching floorY ends the fall.
                            if (p.airborne) {
                                if (p.rising && p.velocityY < 10) p.velocityY += 3;
                                if (p.velocityY > -10) p.velocityY--;
                                if (p.rising) p.posY -= p.velocityY;
                                else p.posY -= (p.velocityY >> 1);
                                if (p.posY > p.floorY) {
                                    p.posY = p.floorY;
                                    p.movingRight = false;
                                    p.movingLeft = false;
                                    p.airborne = false;
                                }
                                if (p.posY <= p.ceilingY) p.posY = p.ceilingY;
                            }
                            // jumpRequested is set by the floor handling below when velocityY is
                            // under -1, so it takes effect on the next tick. velocityY is cut to a
                            // sixth, truncating toward zero, posY moves by it and it is lowered by
                            // 1; for example -12 becomes -2, the player moves 2 px up and
                            // velocityY ends at -3. A result of 0 or more snaps the player to
                            // floorY and stops the motion.
                            if (p.jumpRequested) {
                                p.velocityY /= 6;
                                p.posY += p.velocityY;
                                p.velocityY--;
                                if (p.velocityY >= 0) {
                                    p.movingLeft = false;
                                    p.movingRight = false;
                                    p.velocityY = 0;
                                    p.posY = p.floorY;
                                }
                                p.jumpRequested = false;
                                p.airborne = true;
                            } else if (p.slamRequested) {
                                p.velocityY = p.velocityY / 4 - 1;
                                p.posY -= p.velocityY;
                                p.slamRequested = false;
                                p.airborne = true;
                            }
                            // The four edge tests are tried in order and only the first match is
                            // handled; the branch bodies keep the player inside the left edge, the
                            // right edge, the top and the bottom, in that order. Any match sets
                            // landed for the surfaceType handling below.
                            if (p.game.sweepCollide(1, 1, 0, GameScreen.height,
                                p.posX, p.posY, Player.width, Player.height, 0, 0, 1)) {
                                p.landed = true;
                                p.posX++;
                                if (p.posX < 0) p.posX = 0;
                            } else if (p.game.sweepCollide(GameScreen.width, 0, 0, GameScreen.height,
                                p.posX, p.posY, Player.width, Player.height, 0, 0, 1)) {
                                p.landed = true;
                                // Keeps the right side of the player 1 px inside the screen: with
                                // a width of 240 and a Player.width of 28, posX becomes 211.
                                if (p.posX + Player.width > GameScreen.width) {
                                    p.posX = GameScreen.width - Player.width - 1;
                                }
                            } else if (GameScreen.rectsOverlap(p.posX, p.posY,
                                Player.width, Player.height, 0, 0, GameScreen.width, 0)) {
                                // A top hit acts as a ceiling: posY is clamped at 0, ceilingY
                                // follows it, and an upward velocity turns into a slam on the next
                                // tick while a zero or downward one is lowered by 2.
                                if (p.posY < 0) p.posY = 0;
                                p.ceilingY = p.posY;
                                p.landed = true;
                                if (p.velocityY > 0) {
                                    p.slamRequested = true;
                                    p.airborne = false;
                                } else {
                                    p.velocityY -= 2;
                                }
                            } else if (p.game.sweepCollide(0, GameScreen.height, GameScreen.width, 1,
                                p.posX, p.posY, Player.width, Player.height, 0, 0, 1)) {
                                p.landed = true;
                                // Only surface types 5 and 7 put the player back so its bottom
                                // lies on the bottom edge of the screen.
                                if (p.posY + Player.height > GameScreen.height
                                    && (p.surfaceType == 5 || p.surfaceType == 7)) {
                                    p.posY = GameScreen.height - Player.height;
                                }
                            }
                            // landed chooses a response by surfaceType, whose groups act as a
                            // floor (5, 7), a ceiling (4, 6), a push to the left (2, 3) or a push
                            // to the right (0, 1). surfaceType is reset to -1 on every tick either
                            // way, so it has to be set again before the next tick to have any
                            // effect.
                            if (p.landed) {
                                if (p.surfaceType == 5 || p.surfaceType == 7) {
                                    // The floor moves to the current position. A velocityY below
                                    // -1 starts a jump on the next tick; otherwise the player
                                    // comes to rest with no horizontal motion.
                                    p.floorY = p.posY;
                                    if (p.velocityY < -1) {
                                        p.jumpRequested = true;
                                        p.movingRight = false;
                                        p.movingLeft = false;
                                        p.airborne = false;
                                        p.stepSpeed = 0;
                                    } else {
                                        p.velocityY = 0;
                                        p.stepSpeed = 0;
                                        p.airborne = false;
                                        p.movingRight = false;
                                        p.movingLeft = false;
                                    }
                                } else if (p.surfaceType == 4 || p.surfaceType == 6) {
                                    // Ceiling group: the ceiling follows the player, and as at the
                                    // top edge an upward velocity becomes a slam while any other
                                    // is lowered by 2.
                                    p.ceilingY = p.posY;
                                    if (p.velocityY > 0) {
                                        p.slamRequested = true;
                                        p.airborne = false;
                                    } else {
                                        p.velocityY -= 2;
                                    }
                                } else if (p.surfaceType == 2 || p.surfaceType == 3) {
                                    // The player is pushed 1 px left and stepSpeed decays by 1 to
                                    // a minimum of 1. The condition below reduces to !rightHeld,
                                    // so movingLeft is set unless right is held.
                                    p.posX--;
                                    if (p.posX + Player.width > GameScreen.width) {
                                        p.posX = GameScreen.width - Player.width - 1;
                                    }
                                    if (p.stepSpeed > 1) p.stepSpeed--;
                                    else p.stepSpeed = 1;
                                    p.movingRight = false;
                                    if (!GameScreen.rightHeld && GameScreen.leftHeld || !GameScreen.rightHeld
                                        || !GameScreen.leftHeld && !GameScreen.rightHeld) {
                                        p.movingLeft = true;
                                    }
                                } else if (p.surfaceType == 0 || p.surfaceType == 1) {
                                    // The mirror case: 1 px right, the same stepSpeed decay, and
                                    // the condition below reduces to !leftHeld, so movingRight is
                                    // set unless left is held.
                                    p.posX++;
                                    if (p.posX < 0) p.posX = 1;
                                    if (p.stepSpeed > 1) p.stepSpeed--;
                                    else p.stepSpeed = 1;
                                    p.movingLeft = false;
                                    if (!GameScreen.leftHeld && GameScreen.rightHeld || !GameScreen.leftHeld
                                        || !GameScreen.leftHeld && !GameScreen.rightHeld) {
                                        p.movingRight = true;
                                    }
                                }
                                p.surfaceType = -1;
                            } else {
                                // No contact this tick: the vertical bounds go back to the full
                                // screen, with floorY at the height that puts the player's bottom
                                // on the screen edge, and the player falls.
                                p.surfaceType = -1;
                                p.ceilingY = 0;
                                p.floorY = GameScreen.height - Player.height;
                                p.airborne = true;
                            }
                            if (!p.movingRight && !p.movingLeft && !p.landed) {
                                // Holding left sets movingLeft, and holding right sets
                                // movingRight. If both are held, right wins because it is checked
                                // last.
                                if (GameScreen.leftHeld) {
                                    p.movingLeft = true;
                                    p.movingRight = false;
                                }
                                if (GameScreen.rightHeld) {
                                    p.movingRight = true;
                                    p.movingLeft = false;
                                }
                            }
                            // stepSpeed drops by 1 each tick while the held key is against the
                            // direction. When it reaches 0, the direction flips. For example,
                            // starting at 3 the player moves 2, 1, 0 px and then turns.
                            if (p.movingRight && GameScreen.leftHeld) {
                                if (p.stepSpeed > 0) {
                                    p.stepSpeed--;
                                    p.posX += p.stepSpeed;
                                } else {
                                    p.movingRight = false;
                                    p.movingLeft = true;
                                }
                            } else if (p.movingLeft && GameScreen.rightHeld) {
                                if (p.stepSpeed > 0) {
                                    p.stepSpeed--;
                                    p.posX -= p.stepSpeed;
                                } else {
                                    p.movingRight = true;
                                    p.movingLeft = false;
                                }
                            } else {
                                // With no turn in progress, stepSpeed grows by 1 per tick up to 6
                                // while a direction key is held and velocityY is not 0, and the
                                // player moves by it in its current direction; from 1 it reaches 6
                                // after 5 ticks.
                                if ((GameScreen.leftHeld || GameScreen.rightHeld) && p.velocityY != 0
                                    && p.stepSpeed < 6) {
                                    p.stepSpeed++;
                                }
                                if (p.movingLeft) p.posX -= p.stepSpeed;
                                if (p.movingRight) p.posX += p.stepSpeed;
                            }
                            // landed is cleared here so the obstacle checks later in this tick
                            // start from false, and a true value there means an obstacle was
                            // touched.
                            p.landed = false;
                            // When the action or finish sequence reaches its last frame, the idle
                            // frames return. The target hit that starts a level transition also
                            // sets animating, so the switch to state 21 waits until the finish
                            // sequence has played to its end.
                            if (p.animating) {
                                if (p.sprite.getFrame() >= p.sprite.getFrameSequenceLength() - 1) {
                                    p.animating = false;
                                    p.sprite.setFrameSequence(p.idleFrames);
                                }
                            } else if (p.game.transitioning) {
                                // setState(21) does not cut this tick short: the rest of case 14
                                // still runs once, and later paints stop updating because the
                                // state is no longer 14.
                                p.game.setState((byte)21);
                                // After more than one cleared level, levelIndex steps 1, 2, 3 and
                                // back to 1 and a new LevelLoader is built; the old loader is
                                // dropped and System.gc() requested first so it can be collected
                                // before the new one is allocated.
                                if (GameScreen.levelsCleared > 1) {
                                    if (LevelLoader.levelIndex < 3) {
                                        LevelLoader.levelIndex++;
                                    } else {
                                        LevelLoader.levelIndex = 1;
                                    }
                                    p.game.menu.loader = null;
                                    System.gc();
                                    p.game.menu.loader = new LevelLoader((byte)1, LevelLoader.levelIndex);
                                }
                                if (p.sprite.getFrame() >= p.sprite.getFrameSequenceLength() - 1) {
                                    p.sprite.setFrameSequence(p.idleFrames);
                                }
                            }
                            // Each exploding tick adds 200 points and stops all movement.
                            // explosionIndex steps through explosionFrames, so starting from 0
                            // with 8 frames the explosion lasts 8 ticks and adds 1600, and its
                            // last tick hands over to respawning.
                            if (p.exploding) {
                                GameScreen.addScore(200);
                                p.airborne = false;
                                p.rising = false;
                                p.movingRight = false;
                                p.movingLeft = false;
                                if (p.explosionIndex < p.explosionFrames.length - 1) {
                                    p.explosionIndex++;
                                } else {
                                    p.explosionIndex = 0;
                                    p.exploding = false;
                                    p.respawning = true;
                                    p.respawnTimer = 0;
                                }
                            }
                            // respawnTimer counts 0 to 5, so respawning ends on the 6th tick. With
                            // more than one life, a life is taken and the level and player are
                            // reset; with one life left state 18 is set and the count stays at 1.
                            if (p.respawning) {
                                if (p.respawnTimer < 5) {
                                    p.respawnTimer++;
                                } else {
                                    p.respawning = false;
                                    if (p.lives > 1) {
                                        p.lives--;
                                        p.game.resetLevel();
                                        p.resetPosition();
                                    } else {
                                        p.game.setState((byte)18);
                                    }
                                }
                            }
                        }
                        // Update beams and obstacles
                        if (!gs.player.exploding && !gs.frozen) {
                            // Beams and obstacles stop while the player explodes or a freeze
                            // power-up is active. Beams keep moving during firing, while obstacles
                            // do not; the beam loop runs over beamCount, which the spawn code
                            // keeps equal to the vector's size.
                            for (byte i = 0; i < gs.beamCount; i++) {
                                LaserBeam beam = (LaserBeam)gs.beams.elementAt(i);
                                beam.update();
                            }
                            // A null enemies array skips obstacle movement here and obstacle
                            // collisions further down.
                            if (gs.enemies != null && !gs.player.firing) {
                                for (byte i = 0; i < gs.enemies.length; i++) {
                                    Obstacle e = gs.enemies[i];
                                    switch (e.kind) {
                                        case 1: // bouncing obstacle
                                            // Kind 1 moves back and forth 4 px per tick, along x
                                            // for direction 0 and along y for direction 1; at an
                                            // edge it only turns around on that tick. Its
                                            // animFrame cycles 0 to 3.
                                            if (e.animFrame < 3) e.animFrame++;
                                            else e.animFrame = 0;
                                            if (e.direction == 0) {
                                                if (e.goingRight) {
                                                    if (e.posX < GameScreen.width - Obstacle.width) {
                                                        e.posX += 4;
                                                    } else {
                                                        e.goingRight = false;
                                                    }
                                                } else if (e.posX > 0) {
                                                    e.posX -= 4;
                                                } else {
                                                    e.goingRight = true;
                                                }
                                            } else if (e.direction == 1) {
                                                if (e.goingDown) {
                                                    if (e.posY < GameScreen.height - Obstacle.altHeight) {
                                                        e.posY += 4;
                                                    } else {
                                                        e.goingDown = false;
                                                    }
                                                } else if (e.posY > 0) {
                                                    e.posY -= 4;
                                                } else {
                                                    e.goingDown = true;
                                                }
                                            }
                                            break;
                                        case 2: // obstacle crossing the screen
                                            // Kind 2 moves 2 px per tick across the screen. Once
                                            // past the far edge it sets respawn, and the next tick
                                            // places it just outside the near edge at a random
                                            // position across, so it stands still for one tick
                                            // between crossings.
                                            if (e.respawn) {
                                                e.respawn = false;
                                                if (e.direction == 0) {
                                                    e.posX = -Obstacle.marginX;
                                                    e.posY = GameUtil.randomInt(
                                                        Obstacle.marginY,
                                                        GameScreen.height - Obstacle.marginY);
                                                } else if (e.direction == 1) {
                                                    e.posX = GameUtil.randomInt(
                                                        Obstacle.marginX,
                                                        GameScreen.width - Obstacle.marginX);
                                                    e.posY = -Obstacle.marginY;
                                                }
                                            }
                                            if (e.direction == 0) {
                                                if (e.posX < GameScreen.width) e.posX += 2;
                                                else e.respawn = true;
                                            } else if (e.direction == 1) {
                                                if (e.posY < GameScreen.height) e.posY += 2;
                                                else e.respawn = true;
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                        // Move the target to a free spot
                        if (gs.relocateFuelCell) {
                            // The target is placed away from every screen edge by one beam sprite
                            // plus its own size. It must clear each beam (inflated by 20 by 10),
                            // the player (inflated by 10 on every side) and the power-up. overlapFound
                            // is the retry flag. A beam overlap breaks out with it set to true.
                            // Otherwise each clear beam resets it to false.
                            do {
                                gs.overlapFound = false;
                                gs.fuelCellX = GameUtil.randomInt(
                                    LaserBeam.spriteWidth + GameScreen.fuelCellWidth,
                                    GameScreen.width - LaserBeam.spriteWidth - GameScreen.fuelCellWidth);
                                gs.fuelCellY = GameUtil.randomInt(
                                    LaserBeam.spriteHeight + GameScreen.fuelCellHeight,
                                    GameScreen.height - LaserBeam.spriteHeight - GameScreen.fuelCellHeight);
                                for (byte j = 0; j < gs.beamCount; j++) {
                                    LaserBeam beam = (LaserBeam)gs.beams.elementAt(j);
                                    if (GameScreen.rectsOverlap(
                                        gs.fuelCellX, gs.fuelCellY, GameScreen.fuelCellWidth, GameScreen.fuelCellHeight,
                                        beam.posX, beam.posY,
                                        LaserBeam.spriteWidth + 20, LaserBeam.spriteHeight + 10)) {
                                        gs.overlapFound = true;
                                        break;
                                    }
                                    gs.overlapFound = false;
                                }
                                // Keep clear of the player
                                if (GameScreen.rectsOverlap(
                                    gs.fuelCellX, gs.fuelCellY, GameScreen.fuelCellWidth, GameScreen.fuelCellHeight,
                                    gs.player.posX - 10, gs.player.posY - 10,
                                    Player.width + 20, Player.height + 20)) {
                                    gs.overlapFound = true;
                                }
                                // Also check vs power-up
                                if (GameScreen.rectsOverlap(
                                    gs.fuelCellX, gs.fuelCellY, GameScreen.fuelCellWidth, GameScreen.fuelCellHeight,
                                    gs.powerUpX, gs.powerUpY, GameScreen.freezeWidth, GameScreen.freezeHeight)) {
                                    gs.overlapFound = true;
                                }
                            } while (gs.overlapFound);
                            // Cleared once a spot is found, so relocation runs once per request;
                            // requests come from the target hit further down, so the target moves
                            // on the tick after it is reached.
                            gs.relocateFuelCell = false;
                        }
                        // Spawn a new beam at a screen edge
                        if (gs.beamQueued) {
                            // beamQueued is set by the target hit further down, so a beam appears
                            // on the tick after it is queued. spawnEdge chooses the side and is
                            // also passed to the LaserBeam constructor.
                            int spawnEdge = GameUtil.randomInt(0, 3);
                            switch (spawnEdge) {
                                case 0: // spawn on left
                                    gs.beamX = LaserBeam.spriteWidth;
                                    // The first beam is placed without checks. Later ones retry a
                                    // random position until, for every existing beam, the new
                                    // sprite rectangle does not overlap it and the target does not
                                    // overlap its rectangle inflated by 20 by 10; overlapFound
                                    // holds the result of the last beam tested.
                                    if (gs.beamCount == 0) {
                                        gs.beamY = GameUtil.randomInt(0,
                                            GameScreen.height - LaserBeam.spriteHeight);
                                    } else {
                                        do {
                                            gs.beamY = GameUtil.randomInt(0,
                                                GameScreen.height - LaserBeam.spriteHeight);
                                            byte k = 0;
                                            while (k < gs.beamCount) {
                                                LaserBeam beam = (LaserBeam)gs.beams.elementAt(k);
                                                if (GameScreen.rectsOverlap(
                                                    gs.beamX, gs.beamY,
                                                    LaserBeam.spriteWidth, LaserBeam.spriteHeight,
                                                    beam.posX, beam.posY,
                                                    LaserBeam.spriteWidth, LaserBeam.spriteHeight)
                                                    || GameScreen.rectsOverlap(
                                                    gs.fuelCellX, gs.fuelCellY,
                                                    GameScreen.fuelCellWidth, GameScreen.fuelCellHeight,
                                                    beam.posX, beam.posY,
                                                    LaserBeam.spriteWidth + 20,
                                                    LaserBeam.spriteHeight + 10)) {
                                                    gs.overlapFound = true;
                                                    break;
                                                }
                                                gs.overlapFound = false;
                                                k++;
                                            }
                                        } while (gs.overlapFound);
                                    }
                                    break;
                                case 1: // spawn on right
                                    gs.beamX = GameScreen.width - LaserBeam.spriteWidth;
                                    // Same placement as the left edge, with x fixed at the right
                                    // edge and y drawn at random.
                                    if (gs.beamCount == 0) {
                                        gs.beamY = GameUtil.randomInt(0,
                                            GameScreen.height - LaserBeam.spriteHeight);
                                    } else {
                                        do {
                                            gs.beamY = GameUtil.randomInt(0,
                                                GameScreen.height - LaserBeam.spriteHeight);
                                            byte k = 0;
                                            while (k < gs.beamCount) {
                                                LaserBeam beam = (LaserBeam)gs.beams.elementAt(k);
                                                if (GameScreen.rectsOverlap(
                                                    gs.beamX, gs.beamY,
                                                    LaserBeam.spriteWidth, LaserBeam.spriteHeight,
                                                    beam.posX, beam.posY,
                                                    LaserBeam.spriteWidth, LaserBeam.spriteHeight)
                                                    || GameScreen.rectsOverlap(
                                                    gs.fuelCellX, gs.fuelCellY,
                                                    GameScreen.fuelCellWidth, GameScreen.fuelCellHeight,
                                                    beam.posX, beam.posY,
                                                    LaserBeam.spriteWidth + 20,
                                                    LaserBeam.spriteHeight + 10)) {
                                                    gs.overlapFound = true;
                                                    break;
                                                }
                                                gs.overlapFound = false;
                                                k++;
                                            }
                                        } while (gs.overlapFound);
                                    }
                                    break;
                                case 2: // spawn on top
                                    gs.beamY = LaserBeam.spriteWidth;
                                    // Same retry as the left edge, but y is fixed and x is drawn
                                    // at random along the top.
                                    if (gs.beamCount == 0) {
                                        gs.beamX = GameUtil.randomInt(0,
                                            GameScreen.width - LaserBeam.spriteHeight);
                                    } else {
                                        do {
                                            gs.beamX = GameUtil.randomInt(0,
                                                GameScreen.width - LaserBeam.spriteHeight);
                                            byte k = 0;
                                            while (k < gs.beamCount) {
                                                LaserBeam beam = (LaserBeam)gs.beams.elementAt(k);
                                                if (GameScreen.rectsOverlap(
                                                    gs.beamX, gs.beamY,
                                                    LaserBeam.spriteWidth, LaserBeam.spriteHeight,
                                                    beam.posX, beam.posY,
                                                    LaserBeam.spriteWidth, LaserBeam.spriteHeight)
                                                    || GameScreen.rectsOverlap(
                                                    gs.fuelCellX, gs.fuelCellY,
                                                    GameScreen.fuelCellWidth, GameScreen.fuelCellHeight,
                                                    beam.posX, beam.posY,
                                                    LaserBeam.spriteWidth + 20,
                                                    LaserBeam.spriteHeight + 10)) {
                                                    gs.overlapFound = true;
                                                    break;
                                                }
                                                gs.overlapFound = false;
                                                k++;
                                            }
                                        } while (gs.overlapFound);
                                    }
                                    break;
                                case 3: // spawn on bottom
                                    gs.beamY = GameScreen.height - LaserBeam.spriteWidth;
                                    // Same retry as the left edge, with y fixed near the bottom
                                    // and x drawn at random.
                                    if (gs.beamCount == 0) {
                                        gs.beamX = GameUtil.randomInt(
                                            LaserBeam.spriteHeight,
                                            GameScreen.width);
                                    } else {
                                        do {
                                            gs.beamX = GameUtil.randomInt(
                                                LaserBeam.spriteHeight,
                                                GameScreen.width);
                                            byte k = 0;
                                            while (k < gs.beamCount) {
                                                LaserBeam beam = (LaserBeam)gs.beams.elementAt(k);
                                                if (GameScreen.rectsOverlap(
                                                    gs.beamX, gs.beamY,
                                                    LaserBeam.spriteWidth, LaserBeam.spriteHeight,
                                                    beam.posX, beam.posY,
                                                    LaserBeam.spriteWidth, LaserBeam.spriteHeight)
                                                    || GameScreen.rectsOverlap(
                                                    gs.fuelCellX, gs.fuelCellY,
                                                    GameScreen.fuelCellWidth, GameScreen.fuelCellHeight,
                                                    beam.posX, beam.posY,
                                                    LaserBeam.spriteWidth + 20,
                                                    LaserBeam.spriteHeight + 10)) {
                                                    gs.overlapFound = true;
                                                    break;
                                                }
                                                gs.overlapFound = false;
                                                k++;
                                            }
                                        } while (gs.overlapFound);
                                    }
                                    break;
                            }
                            // At most 4 beams exist: when 4 are present the queued beam is
                            // dropped, but beamQueued is still cleared. beamCount is taken from
                            // the vector's size so it matches the loops above.
                            if (gs.beamCount < 4) {
                                gs.beams.addElement(
                                    new LaserBeam(gs, gs.beamX, gs.beamY, (byte)spawnEdge));
                            }
                            gs.beamCount = gs.beams.size();
                            gs.beamQueued = false;
                        }
                        // Player reaches the target
                        if (GameScreen.rectsOverlap(
                            gs.player.posX, gs.player.posY + 8, Player.width, 30,
                            gs.fuelCellX + 8, gs.fuelCellY + 8, 20, 19)) {
                            // Each hit on the target uses up one of cellsLeft. The level finishes
                            // on the hit that brings it to 0. The transitioning check keeps the
                            // finish block from running twice.
                            if (gs.cellsLeft > 0) {
                                // The hit test above uses a player box starting 8 px below posY
                                // and 30 px tall against an inner 20 by 19 area placed 8 px in
                                // from the target's corner, so a touch must reach that inner area.
                                gs.player.animating = true;
                                gs.cellsLeft--;
                                gs.player.sprite.setFrameSequence(gs.player.actionFrames);
                                gs.relocateFuelCell = true;
                            }
                            if (gs.cellsLeft == 0 && !gs.transitioning) {
                                // transitioning is read on later ticks by the player code above,
                                // which moves the game to state 21. GameScreen.levelsCleared is
                                // static, so it keeps counting across GameScreen instances, and
                                // that code changes level only once it is above 1.
                                gs.transitioning = true;
                                gs.player.sprite.setFrameSequence(gs.player.finishFrames);
                                GameScreen.levelsCleared++;
                                gs.levelEndMillis = System.currentTimeMillis();
                                // Time spent between pauseStartMillis and resumeMillis is not
                                // counted. timeBonus falls by 100 per second from 10000 and stops
                                // at 0. For example, 45 s gives 5500, and 100 s or more gives 0.
                                gs.elapsedSeconds = (gs.levelEndMillis - gs.levelStartMillis
                                    - (gs.resumeMillis - gs.pauseStartMillis)) / 1000L;
                                gs.timeBonus = (int)(10000L - gs.elapsedSeconds * 100L);
                                if (gs.timeBonus < 0) gs.timeBonus = 0;
                            }
                            // A new beam is queued every cellsPerBeam hits. With cellsPerBeam 3 and a
                            // count of 9, it fires at 6 and at 3, but not at 0. cellsPerBeam must
                            // not be zero, or % throws ArithmeticException.
                            if (gs.cellsLeft % gs.cellsPerBeam == 0 && gs.cellsLeft > 0) {
                                gs.beamQueued = true;
                            }
                            // The count is shown at the target's current spot, which on this tick
                            // is still the old one, since relocation runs near the start of the
                            // next tick.
                            if (gs.cellsLeft > 0) {
                                gs.showCellsLeft = true;
                                gs.cellsLeftX = gs.fuelCellX;
                                gs.cellsLeftY = gs.fuelCellY;
                            }
                        }
                        // Player-beam collision
                        for (byte i = 0; i < gs.beamCount; i++) {
                            // Only a visible beam whose frameCounter is past 30 can hit. A hit
                            // always hides that beam, even under a shield, and only the first beam
                            // hit is handled per tick; without a shield the player starts
                            // exploding and any power-up is cancelled.
                            LaserBeam beam = (LaserBeam)gs.beams.elementAt(i);
                            if (!gs.transitioning && !gs.player.exploding && beam.visible
                                && beam.frameCounter > 30
                                && GameScreen.rectsOverlap(
                                    gs.player.posX, gs.player.posY + 8, Player.width, 30,
                                    beam.drawX, beam.drawY, beam.beamLength, beam.beamThickness)) {
                                beam.visible = false;
                                if (!gs.shieldActive && !gs.player.exploding) {
                                    System.out.println("isexploding true");
                                    gs.player.exploding = true;
                                    gs.powerUpShowing = false;
                                    gs.powerUpActive = false;
                                }
                                break;
                            }
                        }
                        // Player-obstacle collision
                        if (gs.enemies != null && !gs.player.firing && !gs.player.landed) {
                            // Kind 1 uses a 28 by 30 player box against an obstacle box sized by
                            // direction, as in its movement above; kind 2 uses Sprite.collidesWith
                            // with pixel-level checking. A touch sets landed, which then marks a
                            // hit and starts the explosion unless a shield is active or a
                            // transition is running.
                            for (byte i = 0; i < gs.enemies.length; i++) {
                                if (gs.enemies[i].kind == 1) {
                                    if (gs.enemies[i].direction == 0) {
                                        if (GameScreen.rectsOverlap(
                                            gs.player.posX, gs.player.posY + 8, 28, 30,
                                            gs.enemies[i].posX, gs.enemies[i].posY,
                                            Obstacle.width, Obstacle.height)
                                            && !gs.player.hit && !gs.player.exploding) {
                                            gs.player.landed = true;
                                        }
                                    } else {
                                        if (GameScreen.rectsOverlap(
                                            gs.player.posX, gs.player.posY + 8, 28, 30,
                                            gs.enemies[i].posX, gs.enemies[i].posY,
                                            Obstacle.altWidth, Obstacle.altHeight)
                                            && !gs.player.hit && !gs.player.exploding) {
                                            gs.player.landed = true;
                                        }
                                    }
                                } else {
                                    // Pixel-level collision with crossing obstacles
                                    if (gs.player.sprite.collidesWith(gs.enemies[i].sprite, true)
                                        && gs.enemies[i].kind == 2
                                        && !gs.player.hit && !gs.player.exploding) {
                                        System.out.println("collided with obstacle 2");
                                        gs.player.landed = true;
                                    }
                                }
                                if (gs.player.landed && !gs.transitioning
                                    && !gs.shieldActive && !gs.player.exploding) {
                                    gs.player.hit = true;
                                    gs.player.exploding = true;
                                    gs.powerUpShowing = false;
                                }
                            }
                        }
                        // Start the HUD panel slide
                        if (gs.livesPanelRequested) {
                            // Requested by the extra-life pickup below, so the panel starts on the
                            // next tick: it is placed at x 2 just below the bottom edge and begins
                            // rising.
                            gs.hudPanelX = 2;
                            gs.hudPanelY = GameScreen.height;
                            gs.livesPanelRequested = false;
                            gs.livesPanelShowing = true;
                            gs.livesPanelRising = true;
                        }
                        // HUD panel animation
                        if (gs.livesPanelShowing) {
                            // The panel rises 2 px per tick until fully visible, holds for 11
                            // ticks while livesPanelHold counts 0 to 10, then drops 3 px per tick
                            // until it is off screen.
                            if (gs.hudPanelY > GameScreen.height - gs.hudImage.getHeight() && gs.livesPanelRising) {
                                gs.hudPanelY -= 2;
                            } else if (gs.livesPanelHold < 10) {
                                gs.livesPanelHold++;
                            } else {
                                gs.livesPanelHold = 0;
                                gs.livesPanelRising = false;
                            }
                            if (!gs.livesPanelRising) {
                                if (gs.hudPanelY < GameScreen.height) gs.hudPanelY += 3;
                                else gs.livesPanelShowing = false;
                            }
                        }
                        // Player-powerup collision
                        if (gs.powerUpShowing && !gs.introPlaying && !gs.player.exploding
                            && !gs.player.hit && !gs.transitioning
                            && GameScreen.rectsOverlap(
                                gs.player.posX, gs.player.posY, Player.width, Player.height,
                                gs.powerUpX, gs.powerUpY, GameScreen.invWidth, GameScreen.invHeight)) {
                            // The pickup box uses invWidth by invHeight. Type 1 gives a shield,
                            // type 0 freezes beams and obstacles, and type 2 adds a life and shows
                            // the lives panel; every type starts the effect timer above and hides
                            // the power-up.
                            if (gs.powerUpType == 1) {
                                gs.shieldActive = true;
                            } else if (gs.powerUpType == 0) {
                                gs.frozen = true;
                            } else if (gs.powerUpType == 2) {
                                gs.player.lives++;
                                gs.livesPanelRequested = true;
                            }
                            gs.powerUpActive = true;
                            gs.powerUpFrame = 0;
                            gs.powerUpShowing = false;
                        }
                        break;
                    }
                }
                break;
            }
            case SCREEN_HELP: {
                TextScreen ts = null;
                ts.update();
                switch (ts.state) {
                    case 0:
                        if ((ts.pressedKeys & 32768) != 0) {
                            ts.request = new AdRequest(null);
                            ts.request.start();
                        } else if ((ts.pressedKeys & 65536) != 0) {
                            ts.canvas.switchScreen(SCREEN_MENU, (byte)6);
                        }
                        if (ts.request != null && ts.request.getData() != null) {
                            ts.text = new String(ts.request.getData());
                            ts.setState((byte)1);
                        }
                        break;
                    case 1:
                        if ((ts.pressedKeys & 1028) != 0) {
                            if (ts.selectedItem > 0) ts.selectedItem--;
                            else ts.selectedItem = (byte)(((Object[]) null).length - 1);
                        } else if ((ts.pressedKeys & 2304) != 0) {
                            if (ts.selectedItem < ((Object[]) null).length - 1) ts.selectedItem++;
                            else ts.selectedItem = 0;
                        } else if ((ts.pressedKeys & 16384) != 0) {
                            ts.request = new AdRequest(null);
                            ts.request.start();
                        }
                        if (ts.request != null && ts.request.getData() != null) {
                            ts.textBytes = ts.request.getData();
                            ts.text = new String(ts.request.getData());
                            ts.setState((byte)(1 + ts.selectedItem + 1));
                        }
                        break;
                    case 2:
                        if ((ts.pressedKeys & 4112) != 0) {
                            if (ts.selectedItem > 0) ts.selectedItem--;
                            else ts.selectedItem = (byte)(ts.items.size() - 1);
                        } else if ((ts.pressedKeys & 8256) != 0) {
                            if (ts.selectedItem < ts.items.size() - 1) {
                                ts.selectedItem++;
                            } else {
                                ts.selectedItem = 0;
                            }
                        }
                        break;
                }
                break;
            }
        }
        // Draw the active screen
        switch (screen) {
            // Drawing uses screen as it stands after the update, so a switch made during this
            // tick's update is drawn at once.
            case SCREEN_MENU:
                menu.paintScreen(g);
                break;
            case SCREEN_GAME:
                game.paintScreen(g);
                break;
            case SCREEN_HELP:
                ((TextScreen) null).paintScreen(g);
                break;
        }

        painting = false;
    }

    /**
     * screen is set first, then the state goes to the object for that screen, which must already
     * exist; the constructor does this for menu, and menu states 7 and 13 do it for game.
     */
    public final void switchScreen(byte screenType, byte state) {
        screen = screenType;
        switch (screen) {
            case SCREEN_MENU:
                menu.setState(state);
                break;
            case SCREEN_GAME:
                game.setState(state);
                break;
            case SCREEN_HELP:
                ((TextScreen) null).setState(state);
                break;
        }
    }

    /**
     * Routes each key press to the handler of the screen currently held in screen.
     */
    public final void keyPressed(int keyCode) {
        switch (screen) {
            case SCREEN_MENU:
                menu.handleKeyPress(keyCode);
                break;
            case SCREEN_GAME:
                game.handleKeyPress(keyCode);
                break;
            case SCREEN_HELP:
                ((TextScreen) null).handleKeyPress(keyCode);
                break;
        }
    }

    /**
     * Routes each key release the same way as keyPressed, by the current value of screen.
     */
    public final void keyReleased(int keyCode) {
        switch (screen) {
            case SCREEN_MENU:
                menu.handleKeyRelease(keyCode);
                break;
            case SCREEN_GAME:
                game.handleKeyRelease(keyCode);
                break;
            case SCREEN_HELP:
                ((TextScreen) null).handleKeyRelease(keyCode);
                break;
        }
    }

}
