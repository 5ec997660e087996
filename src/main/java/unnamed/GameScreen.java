/*
 * Runs one play session from the first level through a loss, a win or a quit. Key presses update
 * flags and counters. paintScreen reads those flags and also moves each animation forward by one
 * step per call: the level banner, the sliding texts and the dropping win character. setState
 * opens each mode and handles its sound, any image loading and the score for the level. resetLevel
 * builds a level, but only after the level banner has finished sliding out, which is why enemies
 * can be null during play. Level and score are copied to savedLevel and savedScore at each level
 * start, and the constructor resumes from them. The high-score table lives in topScores as
 * "name^score" strings, highest first.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen extends BaseScreen
{
private GameThread gameThread;
static int levelsCleared;
int fireCounter;
int frameCounter = 0;
int timer = 0;
int tick = 0;
Player player;
Enemy[] enemies;
private boolean paused;
/**
 * Set while a movement key is held and cleared on its release or by resetLevel; static, so every
 * instance shares them.
 */
static boolean leftHeld;
static boolean rightHeld;
private Sprite fuelCellSprite;
/**
 * Two frames, matching the sprite that loadImages cuts from an image split into two equal columns.
 */
private int[] fuelCellFrames = {0,1};
boolean relocateFuelCell;
int fuelCellX;
int fuelCellY;
/**
 * Static sizes of one frame, filled in as a side effect of building the sprite in loadImages.
 */
static int fuelCellWidth;
static int fuelCellHeight;
boolean beamQueued;
int beamX;
int beamY;
/**
 * Holds LaserBeam objects. Painting walks indices below beamCount, so beamCount must stay within
 * the Vector's size; resetLevel clears both together.
 */
Vector beams;
int beamCount;
boolean overlapFound = true;
byte cellsPerBeam;
Image[] digitImages;
Image hudImage;
int hudPanelX;
int hudPanelY;
/**
 * livesPanelRequested is set at each level start by resetLevel, while paintScreen reads only
 * livesPanelShowing when drawing the lives panel.
 */
boolean livesPanelRequested;
boolean livesPanelShowing;
boolean livesPanelRising;
byte livesPanelHold;
Image leftArrowImage;
/**
 * cellsLeft is a byte, and the HUD draws it with one digit image below 10 and two digit images
 * from 10 upward.
 */
byte cellsLeft;
private byte cellsAtStart;
boolean showCellsLeft;
boolean transitioning;
/**
 * Counts painted frames while the cells-left marker is shown; it is hidden when the count reaches
 * 30.
 */
byte cellsLeftTimer;
int cellsLeftX;
int cellsLeftY;
Image levelUpImage;
Image[] levelUpDigitImages;
int levelUpX;
int levelUpY;
/**
 * While introPlaying is true, play input is ignored and paintScreen shows only the level banner;
 * levelUpFrame counts the frames the banner holds at centre.
 */
boolean introPlaying;
byte levelUpFrame;
private Image freezeImage;
private Sprite freezeSprite;
private int[] freezeFrames = {0,1};
boolean frozen;
private Image invImage;
private Sprite invSprite;
/**
 * Four frames, because loadImages cuts this image into four columns rather than two.
 */
private int[] invFrames={0,1,2,3};
private Image lifeImage;
private Sprite lifeSprite;
private int[] lifeFrames={0,1};
private Image shieldImage;
Sprite shieldSprite;
private int[] shieldFrames = {0,1};
boolean shieldActive;
int powerUpTimer;
/**
 * paintPowerUp maps 0 to the freeze sprite, 1 to the inv sprite and 2 to the life sprite.
 */
byte powerUpType;
int powerUpX;
int powerUpY;
boolean powerUpShowing;
boolean powerUpActive;
byte powerUpFrame;
static int freezeWidth;
static int freezeHeight;
static int invWidth;
static int invHeight;
private static int lifeWidth;
private static int lifeHeight;
private static int shieldWidth;
private static int shieldHeight;

private int levelScore;
int timeBonus;
long elapsedSeconds;
int lifeBonus;
long levelStartMillis;
long levelEndMillis;
long pauseStartMillis;
long resumeMillis;
private StringBuffer nameBuffer;
Image loseTextImage;
Image winTextImage;
Image winCharacterImage;
int winCharacterX;
int winCharacterY;
/**
 * Byte counter that loops from 0 to 127 and back to 0, used to pace the win character's bobbing.
 */
byte winBobTimer;
/**
 * Shared by the lose and win screens; setState resets both to a left start at half height before
 * each slide.
 */
int textSlideX,textSlideY;

	public GameScreen(MainCanvas canvas)
	{
		super(canvas);
		// The thread is given this screen twice and is started before the remaining fields are
		// set.
		gameThread=new GameThread(this,this);
		gameThread.start();
		Menu.style=1;
		menu=new Menu((byte)1,Menu.style);
		// A new screen resumes at the level and score saved by the last resetLevel call.
		level=savedLevel;
		score=savedScore;
		if (player == null) 
		{
			player = new Player(this);
		}
		// Starts with room for one beam and grows by one at a time.
		beams = new Vector(1,1);
		relocateFuelCell=true;
		levelUpX=0;
		// The banner starts at x 0 and slides right in paintScreen, at half screen height.
		levelUpY=height>>1;
		loadImages();
		// The first paint therefore shows the banner, and resetLevel runs only when the banner has
		// left the screen.
		introPlaying=true;
	}

	/**
	 * Each asset is loaded only while its field is still null, so repeated calls do not reload it.
	 * Everything sits in one try, so a failure on one image stops the loading of every later one,
	 * leaving those fields null after the message is printed.
	 */
	private void loadImages()
	{
		try
		{
			if (fuelCellSprite == null)
			{
				// The frame width is half the image width and the height is the full height; a
				// 40-pixel-wide image gives 20-pixel frames. The static size fields are assigned
				// inside the constructor call.
				fuelCellSprite = new Sprite(fuelCellImage,(fuelCellWidth = (fuelCellImage.getWidth()) / 2),(fuelCellHeight = fuelCellImage.getHeight()));
				fuelCellSprite.setFrameSequence(fuelCellFrames);
			}

			if (hudImage == null)
			{
				hudImage = Image.createImage("/hud.png");
			}

			if (digitImages == null)
			{
				digitImages = new Image[10];
				for (byte i = 0; i < digitImages.length; i++)
				{
					// File names come from the loop index, giving digits 0 to 9 in order, so
					// digitImages[n] draws the digit n.
					digitImages[i] = Image.createImage("/digits/" + i + ".png");
				}
			}

			if (leftArrowImage == null)
			{
				leftArrowImage = Image.createImage("/left.png");
			}

			if (levelUpImage == null)
			{
				levelUpImage = Image.createImage("/levelup/level.png");
			}

			if (levelUpDigitImages == null)
			{
				levelUpDigitImages = new Image[10];
				for (byte i = 0; i < levelUpDigitImages.length; i++)
				{
					levelUpDigitImages[i] = Image.createImage("/levelup/" + i + ".png");
				}
			}

			if (freezeImage == null)
			{
				freezeImage = Image.createImage("/powerups/freeze.png");
			}

			if (freezeSprite == null)
			{
				freezeSprite = new Sprite(freezeImage,(freezeWidth = freezeImage.getWidth() / 2),(freezeHeight = freezeImage.getHeight()));
				freezeSprite.setFrameSequence(freezeFrames);
			}

			/**
			 Initialising inv sprite
			 */
			if (invImage == null)
			{
				invImage = Image.createImage("/powerups/inv.png");
			}

			if (invSprite == null)
			{
				// This sprite's frame width is a quarter of the image width, to match the
				// four-entry invFrames.
				invSprite = new Sprite(invImage,(invWidth = invImage.getWidth() / 4),(invHeight = invImage.getHeight()));
				invSprite.setFrameSequence(invFrames);
			}

			/**
			 Initialising life sprite
			 */

			if (lifeImage == null)
			{
				lifeImage = Image.createImage("/powerups/life.png");
			}

			if (lifeSprite == null)
			{
				lifeSprite = new Sprite(lifeImage,(lifeWidth = lifeImage.getWidth() / 2),(lifeHeight = lifeImage.getHeight()));
				lifeSprite.setFrameSequence(lifeFrames);
			}

			/**
			 Initialising shield sprite
			 */
			if (shieldImage == null)
			{
				shieldImage = Image.createImage("/powerups/shield_nk.png");
			}

			if (shieldSprite == null)
			{
				shieldSprite = new Sprite(shieldImage,(shieldWidth = shieldImage.getWidth() / 2),(shieldHeight = shieldImage.getHeight()));
				shieldSprite.setFrameSequence(shieldFrames);
			}
		}
		catch (Exception e)
		{
			System.out.println("exception in load images   "+e);
		}
	}

	/**
	 * Clears beams, flags, timers, held keys and firing, then resets the player. It records
	 * savedLevel and savedScore and then sets this level's cell counts and enemies. Levels 1 to 15
	 * have settings. Level 1 creates no enemies, so enemies stays null. Any other level number
	 * hits default, which keeps the previous cell values and leaves enemies null.
	 */
	public final void resetLevel()
	{
		beams.removeAllElements();
		beamCount = 0;
		enemies=null;
		showCellsLeft=false;
		// Asks for the lives panel at the start of every level, including a retry.
		livesPanelRequested=true;
		levelUpX=0;
		levelUpFrame=0;
		transitioning=false;
		relocateFuelCell=true;
		powerUpTimer=0;
		shieldActive=false;
		frozen=false;
		powerUpShowing=false;
		resumeMillis=0;
		pauseStartMillis = 0;
		rightHeld=false;
		leftHeld=false;
		player.firing=false;
		player.reset();
		// This snapshot is what a later GameScreen constructor restores.
		savedLevel=level;
		savedScore=score;
		/*
		 
		 Initialize level constants
		 
		 */
		switch (level)
		{
			// cellsAtStart must equal cellsLeft here, because state 21 scores the difference
			// between them.
			case 1:
				cellsLeft = 8;
				cellsAtStart = 8;
				cellsPerBeam = 4;
				break;
			case 2:
				cellsLeft = 8;
				cellsAtStart = 8;
				cellsPerBeam = 4;
				enemies = new Enemy[1];
				enemies[0] = new Enemy(this,(byte)2,(byte)1);
				break;
			case 3:
				cellsLeft = 10;
				cellsAtStart = 10;
				cellsPerBeam = 4;
				enemies = new Enemy[1];
				enemies[0] = new Enemy(this,(byte)2,(byte)1);
				break;
			case 4:
				cellsLeft = 10;
				cellsAtStart = 10;
				cellsPerBeam = 4;
				enemies = new Enemy[1];
				enemies[0] = new Enemy(this,(byte)1,(byte)1);
				break;
			case 5:
				cellsLeft = 12;
				cellsAtStart = 12;
				cellsPerBeam = 4;
				enemies = new Enemy[1];
				enemies[0] = new Enemy(this,(byte)1,(byte)0);
				break;
			case 6:
				cellsLeft = 12;
				cellsAtStart = 12;
				cellsPerBeam = 4;
				enemies = new Enemy[2];
				enemies[0] = new Enemy(this,(byte)2,(byte)1);
				// The seven-argument form places this enemy at a given point, here the top centre
				// (width/2, 10). Other cases use the left middle (10, height/2).
				enemies[1] = new Enemy(this,width>>1,10,Enemy.BOTTOM_FRAME,Enemy.TOP_FRAME,(byte)1,(byte)1);
				break;
			case 7:
				cellsLeft = 14;
				cellsAtStart = 14;
				cellsPerBeam = 4;
				enemies = new Enemy[2];
				enemies[0] = new Enemy(this,(byte)2,(byte)1);
				enemies[1] = new Enemy(this,10,height>>1,Enemy.LEFT_FRAME,Enemy.RIGHT_FRAME,(byte)1,(byte)0);
				break;
			case 8:
				cellsLeft = 14;
				cellsAtStart = 14;
				cellsPerBeam = 4;
				enemies = new Enemy[2];
				enemies[0] = new Enemy(this,(byte)2,(byte)1);
				enemies[1] = new Enemy(this,(byte)2,(byte)0);
				break;
			case 9:
				cellsLeft = 16;
				cellsAtStart = 16;
				// Levels 9 and 10 use 5 cells per beam; every other level uses 4.
				cellsPerBeam = 5;
				enemies = new Enemy[2];
				enemies[0] = new Enemy(this,width>>1,10,Enemy.BOTTOM_FRAME,Enemy.TOP_FRAME,(byte)1,(byte)1);
				enemies[1] = new Enemy(this,10,height>>1,Enemy.LEFT_FRAME,Enemy.RIGHT_FRAME,(byte)1,(byte)0);
				break;
			case 10:
				cellsLeft = 18;
				cellsAtStart = 18;
				cellsPerBeam = 5;
				enemies = new Enemy[3];
				enemies[0]=new Enemy(this,(byte)2,(byte)1);
				enemies[1]=new Enemy(this,(byte)2,(byte)0);
				enemies[2]=new Enemy(this,width>>1,10,Enemy.BOTTOM_FRAME,Enemy.TOP_FRAME,(byte)1,(byte)1);
				break;
			case 11:
				cellsLeft = 20;
				cellsAtStart = 20;
				cellsPerBeam = 4;
				enemies = new Enemy[3];
				enemies[0]=new Enemy(this,(byte)2,(byte)1);
				enemies[1]=new Enemy(this,(byte)2,(byte)0);
				enemies[2]=new Enemy(this,10,height>>1,Enemy.LEFT_FRAME,Enemy.RIGHT_FRAME,(byte)1,(byte)0);
				break;
			case 12:
				cellsLeft = 22;
				cellsAtStart = 22;
				cellsPerBeam = 4;
				enemies = new Enemy[3];
				enemies[0]=new Enemy(this,(byte)2,(byte)1);
				enemies[1]=new Enemy(this,width>>1,10,Enemy.BOTTOM_FRAME,Enemy.TOP_FRAME,(byte)1,(byte)1);
				enemies[2]=new Enemy(this,10,height>>1,Enemy.LEFT_FRAME,Enemy.RIGHT_FRAME,(byte)1,(byte)0);
				break;
			case 13:
				cellsLeft = 24;
				cellsAtStart = 24;
				cellsPerBeam = 4;
				enemies = new Enemy[4];
				enemies[0]=new Enemy(this,(byte)2,(byte)1);
				enemies[1] = new Enemy(this,(byte)2,(byte)0);
				enemies[2] = new Enemy(this,width>>1,10,Enemy.BOTTOM_FRAME,Enemy.TOP_FRAME,(byte)1,(byte)1);
				enemies[3] = new Enemy(this,10,height>>1,Enemy.LEFT_FRAME,Enemy.RIGHT_FRAME,(byte)1,(byte)0);
				break;
			case 14:
				cellsLeft = 26;
				cellsAtStart = 26;
				cellsPerBeam = 4;
				enemies = new Enemy[4];
				enemies[0] = new Enemy(this,(byte)2,(byte)1);
				enemies[1] = new Enemy(this,(byte)2,(byte)0);
				enemies[2] = new Enemy(this,width>>1,10,Enemy.BOTTOM_FRAME,Enemy.TOP_FRAME,(byte)1,(byte)1);
				enemies[3] = new Enemy(this,10,height>>1,Enemy.LEFT_FRAME,Enemy.RIGHT_FRAME,(byte)1,(byte)0);
				break;
			case 15:
				cellsLeft = 28;
				cellsAtStart = 28;
				cellsPerBeam = 4;
				enemies = new Enemy[4];
				enemies[0] = new Enemy(this,(byte)2,(byte)1);
				enemies[1] = new Enemy(this,(byte)2,(byte)0);
				enemies[2] = new Enemy(this,width>>1,10,Enemy.BOTTOM_FRAME,Enemy.TOP_FRAME,(byte)1,(byte)1);
				enemies[3] = new Enemy(this,10,height>>1,Enemy.LEFT_FRAME,Enemy.RIGHT_FRAME,(byte)1,(byte)0);
				break;
			default:
				break;
		}
	}

	public final void setState(byte s)
	{
		// subState is reset before the switch, so each mode starts at subState 0 unless its case
		// changes it.
		state = s;
		subState = 0;
		switch (state)
		{
			/* ---------------------------
			*  Gameplay (resumes after pause)
			* --------------------------- */
			case 14:
				// paused is set only by the resume item of the pause menu, so music restarts and
				// resumeMillis is recorded only on resume. Other callers, such as the retry key,
				// start the music themselves.
				if (paused)
				{
					resumeMillis=System.currentTimeMillis();
					paused=false;
					SoundSettings.play(0, -1);
				}
				break;
			case 15:
				break;
			case 16:
				break;
			case 17:
				SoundSettings.stopMusic();
				SoundSettings.play(1, 1);
				break;
			// game lost
			case 18:
				if (loseTextImage == null)
				{
					loseTextImage = GameUtil.loadImage("/gamelose_text.png");
				}
				// The lose text starts at x 0 and paintScreen slides it toward the centre.
				textSlideX=0;
				textSlideY=height>>1;
				SoundSettings.stopMusic();
				SoundSettings.play(2, 1);
				break;
			// in-game pause menu
			case 19:
				SoundSettings.stopMusic();
				// Works on a copy, so the appended values never alter texts[5]. Items 1 and 2 show
				// the current value and musicOn.
				items=new String[texts[5].length];
				System.arraycopy(texts[5],0,items,0,items.length);
				items[1]=texts[5][1]+" - "+SoundSettings.getVolume();
				// musicOn only flips between 0 and 1, picking texts[0][16] or texts[0][17].
				items[2]=texts[5][2]+" - "+texts[0][16+musicOn];
				selected = 0;
				subState = 0;
				// Marks the start of the pause, alongside resumeMillis, which is recorded when
				// play resumes.
				pauseStartMillis = System.currentTimeMillis();
				break;
			// all levels completed
			case 20:
				if (winTextImage == null)
				{
					winTextImage = GameUtil.loadImage("/gamewin_text.png");
				}
				if(winCharacterImage==null)
				{
					winCharacterImage=GameUtil.loadImage("/win_character.png");
				}
				subState=0;
				// winCharacterY starts at minus the image height, fully above the screen, so
				// paintScreen can drop the character in.
				winCharacterX=53;
				winCharacterY=-winCharacterImage.getHeight();
				winBobTimer=0;
				textSlideX=0;
				textSlideY=height>>1;
				SoundSettings.stopMusic();
				SoundSettings.play(1, 1);
				break;
			// level over: compute the level's score
			case 21:
				// lives keeps the player's lives at the end of the level.
				lives = player.lives;
				// cellsAtStart keeps the starting value set in resetLevel, so the difference
				// counts how far cellsLeft has dropped during the level, at 100 points each. A
				// limit of 10 now at 4 gives 600.
				levelScore = (cellsAtStart - cellsLeft) * 100;
				// timeBonus was computed from the level's time when it finished. 500 per remaining
				// life: three lives give 1500. levelTotal is added to score each time state 21 is
				// entered.
				lifeBonus = player.lives * 500;
				levelTotal = levelScore + timeBonus + lifeBonus;
				score += levelTotal;
				// Plays the level-end jingle after the totals are stored.
				onLevelOver();
				break;
			/* ---------------------------
			* Enter player name
			* --------------------------- */
			case 22:
				// selected now serves as the cursor over the seven letter boxes.
				selected = 0;
				titleLines = TextLayout.wrap(itemFont,texts[0][18],width-20);
				nameBuffer = new StringBuffer();
				// Seven letters, matching the seven boxes drawn by drawNameEntry and the cursor
				// limit in handleKeyPress.
				for (int i = 0; i < 7; i++)
				{
					nameBuffer.append('A');
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Adds to the running score.
	 */
	static void addScore(int points)
	{
		score+=points;
	}

	/**
	 * The end of a level: its jingle.
	 */
	final void onLevelOver()
	{
		SoundSettings.play(1, 1);
	}

	/**
	 * Runs on every exit to the main menu, just before a new MenuScreen is built; it drops this
	 * screen from canvas.game and clears its menu, enemies and beams.
	 */
	private void releaseResources()
	{
		menu = null;
		canvas.game = null;
		enemies=null;
		beams=null;
		System.gc();
	}

	/**
	 * Maps the raw key through toAction, then dispatches on state. Codes that come in pairs, such
	 * as 4 and 1024, take the same branch in each mode.
	 */
	public final void handleKeyPress(int k)
	{
		int key=toAction(k);
		// Play input is ignored while the level banner is running.
		if (state == 14 && !introPlaying)
		{
			switch (key)
			{
				case 4:
				case 1024:
					if (!player.dead)
					{
						// firing stays true until the key is released; fireRequested is set again
						// on every press.
						player.firing=true;
						player.fireRequested=true;
					}
					break;
				case 16:
				case 4096:
					leftHeld=true;
					if (!player.turning)
					{
						// The walking frames are not applied while the player is turning.
						player.sprite.setFrameSequence(player.walkLeftFrames);
					}
					break;
				case 64:
				case 8192:
					rightHeld=true;
					if (!player.turning)
					{
						player.sprite.setFrameSequence(player.walkRightFrames);
					}
					break;
				case 32768:
					if (!player.dead && !introPlaying)
					{
						setState((byte)19);
					}
					break;
				default:
					break;
			}
		}
		else if (state == 19)
		{
			switch (key)
			{
				case 4:
				case 1024:
					// Moves up and wraps: from item 0 it jumps to the last item.
					if (selected > 0)
					{
						selected--;
					}
					else
						selected=(byte)(items.length-1);
					break;
				case 32:
				case 16384:
					switch(selected)
					{
						case 0: // resume
							// paused must be set before setState(14), because only then does that
							// case restart the music and record resumeMillis.
							paused=true;
							setState((byte)14);
							break;
						case 1: // cycles the value 0..100 in steps of 10
							// Steps by 10 and wraps after 100: 90 becomes 100, then 100 becomes 0.
							// The label is rebuilt so the menu shows the new value.
							if(SoundSettings.getVolume()<100)
							{
								SoundSettings.setVolume(SoundSettings.getVolume()+10);
							}
							else
								SoundSettings.setVolume(0);
							items[1]=texts[5][1]+" - "+SoundSettings.getVolume();
							break;
						case 2:
							// Flips musicOn between 0 and 1.
							musicOn=(byte)(1-musicOn);
							items[2]=texts[5][2]+" - "+texts[0][16+musicOn];
							break;
						case 3:
							if(subState==0)
							{
								// Opens the quit confirmation box drawn in paintScreen. Key 32768
								// then confirms and key 65536 cancels.
								scoreLines= TextLayout.wrap(scoreFont,texts[0][14],width-30);
								subState=1;
							}
							break;
						default:
							break;
					}
					break;
				case 256:
				case 2048:
					if (selected < items.length - 1)
					{
						selected++;
					}
					else
						selected=0;
					break;
				case 32768:
					if(subState==1)
					{
						releaseResources();
						System.gc();
						canvas.menu = new MenuScreen(canvas);
						canvas.menu.loadImages();
						canvas.switchScreen(MainCanvas.SCREEN_MENU,(byte)6);
						// The second argument is 6 × (level + 1); at level 3 that is 24.
						gameThread.notifyProgress(2,6*(level+1),score,level);
						SoundSettings.play(0,-1);
					}
					break;
				case 65536:
					if(subState==1)
					{
						subState=0;
					}
					break;
				default:
					break;
			}
		}
		else if (state == 18)
		{
			switch (key)
			{
				case 32:
				case 16384:
				case 65536:
					// A tie with the lowest table entry also counts, so the player is sent to name
					// entry.
					boolean newHighScore=GameScreen.isHighScore(score);
					if(newHighScore)
					{
						setState((byte)22);
					}
					else
					{
						releaseResources();
						System.gc();
						canvas.menu = new MenuScreen(canvas);
						canvas.menu.loadImages();
						canvas.switchScreen(MainCanvas.SCREEN_MENU,(byte)6);
						gameThread.notifyProgress(2,6*(level+1),score,level);
						SoundSettings.play(0,-1);
					}
					break;
				case 32768:
					// Retry: paused is false, so setState(14) leaves the music alone and it is
					// started explicitly below. resetLevel runs here and again when the replayed
					// banner ends. Lives go back to 3 while score is left as it is.
					setState((byte)14);
					introPlaying=true;
					resetLevel();
					player.lives=3;
					SoundSettings.play(0,-1);
					break;
				default:
					break;
			}
		}
		else if(state==22)
		{
			switch (key)
			{
				case 1:
					// Key 1 blanks the current letter to a space.
					nameBuffer.setCharAt(selected,' ');
					break;
				case 4:
				case 1024:
				// Steps the letter down with wrapping: a space becomes 'Z', 'B' becomes 'A' and
				// 'A' becomes 'Z'.
				if (nameBuffer.charAt(selected) == ' ')
				{
					nameBuffer.setCharAt(selected, 'Z');
				}
				else if (nameBuffer.charAt(selected) > 'A')
				{
					nameBuffer.setCharAt(selected,
					(char)(nameBuffer.charAt(selected) - 1));
				}
				else if (nameBuffer.charAt(selected) == 'A')
				{
					nameBuffer.setCharAt(selected, 'Z');
				}
				break;
				case 16:
				case 4096:
				// The cursor is clamped to 0 through 6, with no wrapping, unlike the pause menu.
				if (selected > 0)
				{
					selected--;
				}
				break;
				case 64:
				case 8192:
				if (selected < nameBuffer.length() - 1)
				{
					selected++;
				}
				break;
				case 256:
				case 2048:
				// Steps the letter up with wrapping: a space becomes 'A', 'Y' becomes 'Z' and 'Z'
				// becomes 'A'.
				if (nameBuffer.charAt(selected) == ' ')
				{
					nameBuffer.setCharAt(selected, 'A');
				}
				else if (nameBuffer.charAt(selected) < 'Z')
				{
					nameBuffer.setCharAt(selected,
					(char)(nameBuffer.charAt(selected) + 1));
				}
				else if (nameBuffer.charAt(selected) == 'Z')
				{
					nameBuffer.setCharAt(selected, 'A');
				}
				break;
				case 32768:
				// An all-space name is refused. trim removes only outer spaces, so "  AB   " is
				// saved as "AB" while inner spaces stay.
				if (!nameBuffer.toString().trim().equals(""))
				{
					GameScreen.insertTopScore(nameBuffer.toString().trim(),score);
					releaseResources();
					System.gc();
					canvas.menu = new MenuScreen(canvas);
					canvas.menu.loadImages();
					canvas.switchScreen(MainCanvas.SCREEN_MENU,(byte)6);
					gameThread.notifyProgress(2,6*(level+1),score,level);
					SoundSettings.play(0,-1);
				}
				break;
				case 65536:
				// Cancel leaves the menu without writing the table.
				releaseResources();
				System.gc();
				canvas.menu = new MenuScreen(canvas);
                canvas.menu.loadImages();
				canvas.switchScreen(MainCanvas.SCREEN_MENU,(byte)6);
				gameThread.notifyProgress(2,6*(level+1),score,level);
				SoundSettings.play(0,-1);
				break;
				default:
				break;
			}
			
		}
		else if(state==21)
		{
			switch(key)
			{
				case 32:
				case 16384:
					// Progress is reported with code 1 here, while every exit to the menu reports
					// code 2.
					gameThread.notifyProgress(1,6*(level+1),score,level);
					// 15 is the last level set up in resetLevel. Otherwise the next level's banner plays,
					// with state set directly, skipping setState; resetLevel runs when it finishes.
					if (level >= 15)
					{
						setState((byte)20);
					}
					else
					{
						level++;
						state=14;
						introPlaying=true;
					}
					break;
				default:
					break;
				}
		}
		else if(state==20)
		{
			switch(key)
			{
				case 32:
				case 16384:
				case 65536:
					boolean newHighScore=GameScreen.isHighScore(score);
					if(newHighScore)
					{
						setState((byte)22);
					}
					else
					{
						releaseResources();
						System.gc();
						canvas.menu = new MenuScreen(canvas);
						canvas.menu.loadImages();
						canvas.switchScreen(MainCanvas.SCREEN_MENU,(byte)6);
						gameThread.notifyProgress(2,6*(level+1),score,level);
						SoundSettings.play(0,-1);
					}
					
					break;
				default:
					break;
			}
		}
	}

	/**
	 * In play, releasing any key first sets the idle frames, so letting go of fire while walking
	 * also stops the walking animation. Each held flag is cleared only by its own key.
	 */
	public final void handleKeyRelease(int k)
	{
		if (state == 14)
		{
			int key = toAction(k);
			player.sprite.setFrameSequence(player.idleFrames);
			switch (key)
			{
				case 4:
				case 1024:
					player.firing=false;
					break;
				case 16:
				case 4096:
					leftHeld=false;
					break;
				case 64:
				case 8192:
					rightHeld=false;
					break;
				default:
					break;
			}

		}
	}

	/**
	 * Painting also moves the game forward: slide positions, banner and HUD timers, and sprite
	 * frames each advance once per call, so animation speed follows the paint rate.
	 */
	public final void paintScreen(Graphics g)
	{
		g.setClip(0,0,width,height);
		
		switch (state)
		{
			case 14:
				g.setClip(0,0,width,height);
				menu.paint(g);
				if(introPlaying)
				{
					// "level N" banner slides in, pauses, then slides out
					g.drawRGB(rgbBuffer,0,width,0,0,width,height,true);
					// Phase one slides the banner right 10 pixels per frame until its centre
					// reaches the middle of the screen.
					if(levelUpX<width>>1)
					{
						g.drawImage(levelUpImage,levelUpX,levelUpY,Graphics.TOP | Graphics.HCENTER);
						if(level<10)
						{
							// The digits sit 6 pixels to the right of the banner's right edge,
							// since the banner is drawn centred on levelUpX.
							g.drawImage(levelUpDigitImages[level],levelUpX+(levelUpImage.getWidth()>>1)+6,levelUpY+levelUpImage.getHeight(),Graphics.BOTTOM | Graphics.LEFT);
						}
						else
						{
							g.drawImage(levelUpDigitImages[level/10],levelUpX+(levelUpImage.getWidth()>>1)+6,levelUpY+levelUpImage.getHeight(),Graphics.BOTTOM | Graphics.LEFT);
							// For levels 10 and up, the tens digit is drawn first, then the units
							// digit after the tens image width plus 2 pixels; level 12 draws "1"
							// and then "2".
							g.drawImage(levelUpDigitImages[level%10],levelUpX+(levelUpImage.getWidth()>>1)+6+levelUpDigitImages[level/10].getWidth()+2,levelUpY+levelUpImage.getHeight(),Graphics.BOTTOM | Graphics.LEFT);
						}
						levelUpX+=10;
					}
					else
					{
						levelUpFrame++;
						// levelUpFrame is 1 through 9 while the banner holds at centre, so it
						// holds for nine frames before sliding out.
						if(levelUpFrame<10)
						{
							levelUpX=width>>1;
							g.drawImage(levelUpImage,levelUpX,levelUpY,Graphics.TOP | Graphics.HCENTER);
							if(level<10)
							{
								g.drawImage(levelUpDigitImages[level],levelUpX+(levelUpImage.getWidth()>>1)+6,levelUpY+levelUpImage.getHeight(),Graphics.BOTTOM | Graphics.LEFT);
							}
							else
							{
								g.drawImage(levelUpDigitImages[level/10],levelUpX+(levelUpImage.getWidth()>>1)+6,levelUpY+levelUpImage.getHeight(),Graphics.BOTTOM | Graphics.LEFT);
								g.drawImage(levelUpDigitImages[level%10],levelUpX+(levelUpImage.getWidth()>>1)+6+levelUpDigitImages[level/10].getWidth()+2,levelUpY+levelUpImage.getHeight(),Graphics.BOTTOM | Graphics.LEFT);
							}
						}
						else
						{
							if(levelUpX<width+levelUpImage.getWidth())
							{
								g.drawImage(levelUpImage,levelUpX,levelUpY,Graphics.TOP | Graphics.HCENTER);
								if(level<10)
								{
									g.drawImage(levelUpDigitImages[level],levelUpX+(levelUpImage.getWidth()>>1)+6,levelUpY+levelUpImage.getHeight(),Graphics.BOTTOM | Graphics.LEFT);
								}
								else
								{
									g.drawImage(levelUpDigitImages[level/10],levelUpX+(levelUpImage.getWidth()>>1)+6,levelUpY+levelUpImage.getHeight(),Graphics.BOTTOM | Graphics.LEFT);
									g.drawImage(levelUpDigitImages[level%10],levelUpX+(levelUpImage.getWidth()>>1)+6+levelUpDigitImages[level/10].getWidth()+2,levelUpY+levelUpImage.getHeight(),Graphics.BOTTOM | Graphics.LEFT);
								}
								levelUpX+=10;
							}
							else
							{
								// Once the banner has left the right edge, play starts and
								// resetLevel builds the level.
								introPlaying=false;
								resetLevel();
							}
						}
					}
				}
				else
				{
					// While transitioning is true, the fuel cell, beams, enemies, cell counter and
					// power-up are not drawn, but the player, shield and lives panel still are.
					if (!transitioning)
					{
						paintFuelCell(g);
						for (byte i = 0; i < beamCount; i++)
						{
							((LaserBeam)beams.elementAt(i)).paint(g);
						}

						if (enemies != null)
						{
							for (byte j = 0; j < enemies.length; j++)
							{

								// Kind 1 enemies are pinned each frame: direction 0 to the vertical
								// middle, otherwise to the horizontal middle.
								if (enemies[j].kind == 1)
								{
									if(enemies[j].direction==0)
									{
										enemies[j].posY=height>>1;
										g.drawImage(enemies[j].images[enemies[j].animFrame],enemies[j].posX,enemies[j].posY,Graphics.TOP | Graphics.LEFT);
									}
									else
									{
										enemies[j].posX=width>>1;
										g.drawImage(enemies[j].altImages[enemies[j].animFrame],enemies[j].posX,enemies[j].posY,Graphics.TOP | Graphics.LEFT);
									}
								}
								// Kind 2 enemies are skipped once dead and step their sprite
								// animation on every frame they are drawn.
								if (enemies[j].kind == 2 && !enemies[j].dead)
								{
									enemies[j].sprite.nextFrame();
									enemies[j].sprite.setRefPixelPosition(enemies[j].posX,enemies[j].posY);
									enemies[j].sprite.paint(g);
								}

							}

						}
						if (showCellsLeft)
						{
							if (cellsLeft < 10)
							{
								g.drawImage(digitImages[cellsLeft],cellsLeftX-2,cellsLeftY,
								Graphics.TOP | Graphics.RIGHT);
							}
							else
							{
								// With two digits, the tens digit is pushed left by the width of
								// the units image, so both end 2 pixels before the arrow.
								g.drawImage(digitImages[cellsLeft / 10],cellsLeftX-2-digitImages[cellsLeft % 10].getWidth(),cellsLeftY,
								Graphics.TOP | Graphics.RIGHT);
								g.drawImage(digitImages[cellsLeft % 10],cellsLeftX-2,cellsLeftY,
								Graphics.TOP | Graphics.RIGHT);
							}
							g.drawImage(leftArrowImage,cellsLeftX,cellsLeftY,
							Graphics.TOP | Graphics.LEFT);
							// The count runs 0 to 29 and then hides the marker, so it stays up for
							// about 30 frames.
							if (cellsLeftTimer < 30)
							{
								cellsLeftTimer++;
							}
							else
							{
								cellsLeftTimer=0;
								showCellsLeft = false;
							}
						}

						// Also hidden while the player is hit or invulnerable.
						if(powerUpShowing&&!introPlaying&&!player.hit&&!player.invulnerable&&!transitioning)
						{
							paintPowerUp(g,powerUpType);
						}
					}

						player.paint(g);
						// The shield shows only while a power-up is active, the shield is on and the player
						// is not hit.
						if(powerUpActive && !player.hit && shieldActive)
						{
							shieldSprite.nextFrame();
							shieldSprite.setRefPixelPosition(player.centerX-11,player.centerY-7);
							shieldSprite.paint(g);
						}

						if (livesPanelShowing)
						{
							g.drawImage(hudImage,hudPanelX,hudPanelY,Graphics.LEFT | Graphics.TOP);
							if (player.lives < 10)
							{
								// The lives digits start 46 pixels right of and 8 pixels below the
								// panel's corner.
								g.drawImage(digitImages[player.lives],hudPanelX+48-2,hudPanelY+8,Graphics.LEFT | Graphics.TOP);
							}
							else
							{
								g.drawImage(digitImages[player.lives / 10],hudPanelX+48-2,hudPanelY+8,Graphics.LEFT | Graphics.TOP);
								g.drawImage(digitImages[player.lives % 10],hudPanelX+48-2+digitImages[player.lives / 10].getWidth(),hudPanelY+8,Graphics.LEFT | Graphics.TOP);
							}
						}
					}
					break;
			case 15:
				break;
			case 16:
				break;
			case 17:
				break;
			case 21:
				menu.paint(g);
				g.drawRGB(rgbBuffer,0,width,0,0,width,height,true);
				// Both parts are padded to two digits: 125 seconds shows "02 : 05". Times of 100
				// minutes or more show three minute digits.
				String minute=(elapsedSeconds/60)<10?"0"+(elapsedSeconds/60):""+(elapsedSeconds/60);
				String sec=(elapsedSeconds%60)<10?"0"+(elapsedSeconds%60):""+(elapsedSeconds%60);
				itemFont.drawText(g,"TIME TAKEN",54,80,(byte)(Graphics.TOP | Graphics.LEFT));
				itemFont.drawText(g,"TIME BONUS",54,110,(byte)(Graphics.TOP | Graphics.LEFT));
				itemFont.drawText(g,"LIFE BONUS",54,140,(byte)(Graphics.TOP | Graphics.LEFT));
				itemFont.drawText(g,"LEVEL SCORE",54,200,(byte)(Graphics.TOP | Graphics.LEFT));
				scoreFont.drawText(g,"GAME SCORE ",54,230,(byte)(Graphics.TOP | Graphics.LEFT));
				itemFont.drawText(g,""+minute+" : "+sec,154,80,(byte)(Graphics.TOP | Graphics.LEFT));
				itemFont.drawText(g,""+timeBonus,154,110,(byte)(Graphics.TOP | Graphics.LEFT));
				itemFont.drawText(g,""+lifeBonus,154,140,(byte)(Graphics.TOP | Graphics.LEFT));
				itemFont.drawText(g,""+levelTotal,154,200,(byte)(Graphics.TOP | Graphics.LEFT));
				scoreFont.drawText(g,""+score,154,230,(byte)(Graphics.TOP | Graphics.LEFT));
				hintFont.drawText(g,"Press 5",width>>1,height,(byte)(Graphics.BOTTOM | Graphics.HCENTER));
				break;
			case 18:
				menu.paint(g);
				g.drawImage(loseTextImage,textSlideX,textSlideY,Graphics.TOP | Graphics.HCENTER);
				// The text slides 10 pixels per frame until centred; only then are the soft key
				// labels drawn. The key handling does not wait for the slide.
				if(textSlideX<width>>1)
				{
					textSlideX+=10;
				}
				else
				{
					textSlideX=width>>1;
					drawSoftKeys(g,"Retry","Menu");
				}
				break;
			case 19:
				menu.paint(g);
				// The menu box is 100 by 140 pixels and centred; below it, items are spaced 25
				// pixels apart from y 120, with the selected one in scoreFont.
				g.drawRGB(rgbBuffer,(width>>1)-50,(width>>1)+50,(width>>1)-50,(height>>1)-70,100,140,true);
				for (int i = 0; i < items.length; i++)
				{
					if (i == selected)
					{
						scoreFont.drawText(g,items[i].toUpperCase(),width>>1,120+i*25,(byte)(Graphics.HCENTER | Graphics.TOP));
					}
					else
					{
						itemFont.drawText(g,items[i].toUpperCase(),width>>1,120+i*25,(byte)(Graphics.HCENTER | Graphics.TOP));
					}
				}
				if(subState==1)
				{
					g.setColor(0xFF000000);
					// The box grows with the number of wrapped lines: its height is lines ×
					// lineHeight + 10, and its bottom always sits at height − 25.
					g.fillRect(10,height-20-(scoreLines.size()*lineHeight)-15,width-20,(scoreLines.size()*lineHeight)+10);
					g.setColor(0xFFFFFFFF);
					g.drawRect(10,height-20-(scoreLines.size()*lineHeight)-15,width-20,(scoreLines.size()*lineHeight)+10);
					TextLayout.drawLines(g,hintFont,scoreLines,0,lineHeight,width>>1,height-25-(scoreLines.size()*lineHeight),(byte)(Graphics.TOP | Graphics.HCENTER),0xFFFFFFFF);
					drawSoftKeys(g,texts[0][2],texts[0][3]);
				}
				break;
			case 20:
				menu.paint(g);
				g.drawImage(winTextImage,textSlideX,textSlideY,Graphics.TOP | Graphics.HCENTER);
				if(textSlideX<width>>1)
				{
					textSlideX+=10;
				}
				else
				{
					textSlideX=width>>1;
					g.drawImage(winCharacterImage,winCharacterX,winCharacterY,Graphics.TOP | Graphics.LEFT);
					// subState 0 drops the character 20 pixels per frame until it rests with its
					// bottom at mid-screen, then moves to subState 1.
					if(subState==0)
					{
						// character drops in
						if(winCharacterY<(height>>1)-winCharacterImage.getHeight())
						{
							winCharacterY+=20;
						}
						else
						{
							winCharacterY=(height>>1)-winCharacterImage.getHeight();
							subState=1;
						}
					}
					else if(subState==1)
					{
						// then bobs up and down
						if(winBobTimer<127)
						{
							winBobTimer++;
						}
						else
						{
							winBobTimer=0;
						}
						// On every fifth count the character moves 2 pixels: from rest it rises to
						// 2 pixels above, then returns, swinging between those two heights.
						if((winBobTimer % 5)==0)
						{
							if(winCharacterY<(height>>1)-winCharacterImage.getHeight())
							{
								winCharacterY+=2;
							}
							else if(winCharacterY>(height>>1)-winCharacterImage.getHeight()-4)
							{
								winCharacterY-=2;
							}
						}
					}
				}
				break;
			case 22:
				menu.paint(g);
				g.drawRGB(rgbBuffer,0,width,0,0,width,height,true);
				drawNameEntry(g);
				break;
			default:
				break;
		}
	}

	/**
	 * Any exception from nextFrame is ignored and the sprite is still placed and painted.
	 * fuelCellX and fuelCellY give the reference pixel, which in MIDP is the frame's top-left
	 * corner unless it has been redefined.
	 */
	public final void paintFuelCell(Graphics g)
	{
	try
	{
			fuelCellSprite.nextFrame();
	}
	catch(Exception e)
	{

	}
		fuelCellSprite.setRefPixelPosition(fuelCellX,fuelCellY);
		fuelCellSprite.paint(g);
	}

	/**
	 * Picks the sprite by type; the shield is not listed here because paintScreen draws it around
	 * the player instead.
	 */
	public final void paintPowerUp(Graphics g,byte type)
	{
	   Sprite sprite=null;
	   switch(type)
	   {
		  case 0:
		  sprite=freezeSprite;
		  break;
		  case 1:
		  sprite=invSprite;
		  break;
		  case 2:
		  sprite=lifeSprite;
		  break;
		  default:
		  break;
	   }
		try
		{
			sprite.nextFrame();
		}
		catch(Exception e)
		{
   		    System.out.println("in paint power up  "+e);
		}
	   sprite.setRefPixelPosition(powerUpX,powerUpY);
	   sprite.paint(g);

	}

	public final void drawNameEntry(Graphics g)
	{
		TextLayout.drawLines(g,itemFont,titleLines,10,lineHeight,width>>1,30,(byte)(Graphics.TOP | Graphics.HCENTER),0);
		// Box i starts at x 50 + 21i, leaving a 1-pixel gap between the 20-pixel boxes, at y 110.
		for (int i = 0; i < 7; i++)
		{
			g.setColor(0xFF000000);
			g.fillRect(50 + (i * 21),110,20,20);
			if (i == selected)
			{
				// The outline shows only on even blinkTimer values, so the selected box blinks.
				if (blinkTimer % 2 == 0)
				{
					g.setColor(0xFFFFFFFF);
					g.drawRect(50 + (i * 21),110,20,20);
				}
				// arrows above and below the selected letter
				g.setColor(0x999999);
				for (int j = 0; j < 6; j++)
				{
					// Each pass draws one row of two small triangles centred on the box: rows 102
					// to 107 widen from 1 to 11 pixels to point up, and rows 132 to 137 narrow
					// from 11 to 1 to point down.
					g.fillRect(50 + (i * 21) + (10 - j),102+j,1+2*j,1);
					g.fillRect(50 + (i * 21) + (10 - (6-j-1)),132+j,1+2*(6-j-1),1);
				}
			}
			scoreFont.drawText(g,""+nameBuffer.charAt(i),50 + (i * 21) + 10,123,(byte)(Graphics.VCENTER | Graphics.HCENTER));
		}
		scoreFont.drawText(g,texts[0][20]+" : "+score,width>>1,160,(byte)(Graphics.TOP | Graphics.HCENTER));
		drawSoftKeys(g,"Submit","Cancel");
	}

	/**
	 * Edges are inclusive, so touching rectangles count as overlapping: (0,0,10,10) and (10,0,5,5)
	 * give true because 0+10 >= 10.
	 */
	public static boolean rectsOverlap(int r1X,int r1Y,int r1W,int r1H,int r2X,int r2Y,int r2W,int r2H)
	{
		if(r1X+r1W>=r2X && r1X<=r2X+r2W && r1Y+r1H>=r2Y && r1Y<=r2Y+r2H)
		return true;
		return false;
	}
   
	/**
	 * Tests whether rectangle a touches rectangle b, treating b as a circle of radius bw/2 around
	 * its center. On a hit it stores the octant code in player.surfaceType. Only the first
	 * eight parameters affect the result.
	 */
	public final boolean sweepCollide(int ax,int ay,int aw,int ah,int bx,int by,int bw,int bh,int velocityX,int velocityY,int sensitivity)
	{
  	// Half sizes and centres are taken with shifts, so odd sizes lose a pixel: a width of 15 gives
  	// a half width of 7.
  	int aHalfW=aw>>1;
	int aHalfH=ah>>1;
   	int bHalfW=bw>>1;
   	int bHalfH=bh>>1;
   	int aCenterX=ax+aHalfW;
   	int aCenterY=ay+aHalfH;
   	int bCenterX=bx+bHalfW;
   	int bCenterY=by+bHalfH;
   	int direction=99;
   	int slope;
   	// Rough test first: the centres must lie within the summed half sizes plus 1 on both axes;
   	// otherwise the method returns false.
   	if(Math.abs(aCenterX-bCenterX)<=aHalfW+bHalfW+1)
   	{
   		if(Math.abs(aCenterY-bCenterY)<=aHalfH+bHalfH+1)
   		{
				// Octant code: bit 0 is set when a is below b and bit 1 when a is right of b. Bit
				// 2 is set when the integer slope is nonzero, meaning the vertical gap is at least
				// the horizontal one. Centres (10,10) and (30,40) give slope 30/20 = 1, so the
				// code is 4.
				direction=0;
			if(aCenterY>bCenterY) {direction |=1;}
			if(aCenterX>bCenterX) {direction |=2;}
			if(bCenterX-aCenterX!=0)slope=(bCenterY-aCenterY)/(bCenterX-aCenterX);
			else slope=99;//to avoid division by zero
			if(Math.abs(slope)>0) direction |=4;
			int sideX=ax;
			int sideY=ay;
			// When a is above b and b's centre is within bHalfH of a's bottom edge, the test point
			// moves to that bottom edge.
			if(direction==0||direction==4||direction==6||direction==2)
			{
				if(Math.abs(bCenterY-(ay+ah))<=bHalfH)
				{
					sideY+=ah;
				}
			}
			if(direction==0||direction==4||direction==1||direction==5)
			{
				if(Math.abs((ax+aw)-bCenterX)<=bHalfW)
				{
					sideX += aw;
				}
			}

			// If b's centre lies within a's vertical span, the test point takes b's centre height
			// and bit 2 is cleared. If it lies within a's horizontal span, the point takes b's
			// centre x and bit 2 is set.
			if(bCenterY>ay&& bCenterY<ay+ah)
				{
					sideY=bCenterY;
					direction &= 3;
				}
			if(bCenterX>ax&&bCenterX<ax+aw)
				{
					sideX=bCenterX;
					direction |=4;
				}
		   int x=sideX;
		   int y=sideY;
		   int radius=bHalfW;
		   int centerX=bCenterX;
		   int centerY=bCenterY;
		   // walks one octant of the target's circle (midpoint algorithm) looking for the side point
		   int dy=0;
		   int dx=radius;
		   // dx starts at the radius and dy at 0. Each step raises dy and lowers dx when the
		   // decision value turns positive, so the loop walks one eighth of the circle and stops
		   // once dy reaches dx.
		   int decision=3-radius*2;
		   boolean hit=false;
		   while(true)
		   {
			   int px=centerX;
			   int py=centerY;
			   // Codes 0 to 3 trace the arc near the horizontal axis and codes 4 to 7 swap dx and
			   // dy to trace near the vertical axis. The sign pair in each case points into the
			   // quadrant facing a.
			   switch(direction)
			   {
				   case 0:
					   px-=dx;
					   py-=dy;
					   if(x>=px && y>=py) hit=true;
					   break;
				   case 1:
					   px-=dx;
					   py+=dy;
					   if(x>=px && y<=py) hit=true;
					   break;
				   case 2:
					   px+=dx;
					   py-=dy;
					   if(x<=px && y>=py) hit=true;
					   break;
				   case 3:
					   px+=dx;
					   py+=dy;
					   if(x<=px && y<=py) hit=true;
					   break;
				   case 4:
					   px-=dy;
					   py-=dx;
					   if(x>=px && y>=py) hit=true;
					   break;
				   case 5:
					   px-=dy;
					   py+=dx;
					   if(x>=px && y<=py) hit=true;
					   break;
				   case 6:
					   px+=dy;
					   py-=dx;
					   if(x<=px && y>=py) hit=true;
					   break;
				   case 7:
					   px+=dy;
					   py+=dx;
					   if(x<=px && y<=py) hit=true;
					   break;
				   default:
					   break;
			   }
			   // Counts a hit when the test point lies on b's side of the arc point, or within 2
			   // pixels of it on both axes.
			   if(hit || Math.abs(px-x)<=2 && Math.abs(py-y)<=2)
			   {
				   player.surfaceType=direction;
				   return true;
			   }
			   if(decision<=0)
			   {
				   decision=decision+dy*4+6;
			   }
			   else
			   {
				   decision=decision+4*(dy-dx)+10;
				   dx--;
			   }
			   if(++dy>=dx)
			   {
				   return false;
			   }
		   }
   		}
   	}
   	if(Math.abs(aCenterX-bCenterX)<Math.abs(bHalfW-aHalfW+2))
   	{
   		Math.abs(aCenterY-bCenterY);
   		Math.abs(bHalfH-aHalfH+2);
   	}
   	return false;
	}

	// entries are stored as "name^score", lowest score last
	private static boolean isHighScore(int newScore)
	{
		// Compares against the last entry only, which works because the table is kept highest
		// first; "ABC^1200" yields 1200. Each entry must hold '^' followed by digits, or parseInt
		// throws.
		String last=topScores[topScores.length-1];
		if(newScore>=Integer.parseInt(last.substring(last.indexOf('^')+1,last.length())))
		{
			return true;
		}
		return false;
	}

	private static void insertTopScore(String name,int newScore)
	{
		try
		{
			name.trim();
			Vector entries=new Vector();
			for(int i=0;i<topScores.length;i++)
			{
				entries.addElement(topScores[i]);
			}
			// Finds the first entry whose score is less than or equal to the new one; the new
			// score goes above any equal scores.
			int index=-1;
			for(int i=0;i<entries.size();i++)
			{
				String entry=(String)entries.elementAt(i);
				if(newScore>=Integer.parseInt(entry.substring(entry.indexOf('^')+1,entry.length())))
				{
					index=i;
					break;
				}
			}
			if(index!=-1)
			{
				// Insert, then drop the last entry, so the table keeps its length. Scores 900,
				// 500, 300 with a new 500 become 900, new 500, old 500.
				entries.insertElementAt(name+"^"+newScore,index);
				entries.removeElementAt(entries.size()-1);
			}
			// The table is written back only after the search finishes, so a parse failure leaves
			// it unchanged; if no entry qualified, it is also unchanged.
			for(int i=0;i<topScores.length;i++)
			{
				topScores[i]=(String)entries.elementAt(i);
			}
		}
		catch(Exception e)
		{
			System.out.println("Error in GameScreen.insertIntoTopScore() = "+e);
		}
	}
}
