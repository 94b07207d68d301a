/*
 * Builds the overlay shown when a level ends or the player runs out of time, and attaches every
 * sprite and text to the shared heads-up display CandyRacerActivity.FPShud rather than to this
 * scene. The constructor branches on the message code: 1 rates the remaining time against the
 * level's three medal thresholds, stores medal, best score and unlocks, then offers menu, reset
 * and possibly next buttons; 2 and 3 show the same two buttons under a different time-out caption.
 * Each action button plays a 0.4 s bounce, then a 0.4 s timer changes activity.GAMESTATE and
 * unloads the level. makeWorldEndScreen replaces the level-end group when the next button is
 * pressed on a world's last level.
 */
package de.ixnevio.candyracer;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;
import org.andengine.util.modifier.ease.EaseLinear;

/**
 * This class is responsible for the user interface shown at level end and on time-out events.
 */
public class OnScreenMenu extends Scene implements IOnSceneTouchListener
{
	/**
	 * X of the left edge of the level-end button row and texts; the reset button sits 100 to its
	 * right.
	 */
	final int LEFT1 = 235;
	int LEFT2 = 300; // x position of the menu buttons on the screen
	/**
	 * Base Y of the level-end texts; makeWorldEndScreen adds 50 to it, so each later use in this
	 * instance sees the shifted value.
	 */
	int TOP = 150;
	/**
	 * Obtained from the shared instance in the constructor; every texture, font, sound, score and
	 * unlock call goes through it.
	 */
	CandyRacerActivity activity;
	/**
	 * Groups all level-end children so makeWorldEndScreen can hide them with one
	 * setVisible(false); the time-out menus do not use it.
	 */
	Entity levelEnd;

	/**
	 * Codes other than 1, 2 and 3 leave the menu empty apart from the setup lines below.
	 */
	public OnScreenMenu(int message)
	{ // message 1 is level end, messages 2 and 3 are time-out menus
		levelEnd = new Entity();
		this.setTouchAreaBindingOnActionDownEnabled(true);
		activity = CandyRacerActivity.getSharedInstance();
		// With the background off, this scene paints no fill of its own.
		setBackgroundEnabled(false);

		{ // Level End
			// Level end: every child below is attached to levelEnd, and levelEnd is attached to
			// FPShud once, near the end of this branch.
			if (message == 1)
			{
				{
					// Returns to the level menu. Only action-up triggers the change; returning
					// true on every event keeps down and move events from reaching other touch
					// areas.
					Sprite Menu = new Sprite(LEFT1, 350, activity.MenuTextureRegion.getWidth(), activity.MenuTextureRegion.getHeight(), activity.MenuTextureRegion, activity.getVertexBufferObjectManager())
					{
						@Override
						public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
						{
							if (pSceneTouchEvent.isActionUp())
							{
								if (CandyRacerActivity.useSound) activity.clickSound.play();
								EaseBounceOut easeBounceOut = EaseBounceOut.getInstance();
								// Grows the button from scale 1 to 1.2 over 0.4 s with a bounce
								// ease as press feedback.
								ScaleModifier sca2 = new ScaleModifier(0.4f, 1f, 1.2f, 1f, 1.2f, easeBounceOut);
								this.registerEntityModifier(sca2);

								// Add Delay
								ITimerCallback o = new ITimerCallback()
								{
									@Override
									public void onTimePassed(final TimerHandler pTimerHandler)
									{

										// The target state is set before unloadLevel, so it is
										// already in place when the level is torn down.
										activity.GAMESTATE = CandyRacerActivity.gameState.LEVELMENU;
										activity.unloadLevel();
										// Unqualified, this resolves to the enclosing anonymous
										// Sprite, so it removes the button's own press-scale
										// modifier.
										clearEntityModifiers();
										// Removing the finished timer from the sprite keeps it
										// from lingering in the sprite's update handlers.
										unregisterUpdateHandler(pTimerHandler);

									}
								};
								// The 0.4 s delay equals the scale animation's length, so the
								// bounce finishes before the state changes.
								this.registerUpdateHandler(new TimerHandler(0.4f, o));
							}
							return true;
						}
					};
					CandyRacerActivity.FPShud.registerTouchArea(Menu);
					levelEnd.attachChild(Menu);
				}

				{
					// Same press-bounce-then-timer sequence as the menu button, but it selects the
					// RESET state to replay the level.
					Sprite Reset = new Sprite(LEFT1 + 100, 350, activity.ResetBigTextureRegion.getWidth(), activity.ResetBigTextureRegion.getHeight(), activity.ResetBigTextureRegion, activity.getVertexBufferObjectManager())
					{
						@Override
						public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
						{
							if (pSceneTouchEvent.isActionUp())
							{
								if (CandyRacerActivity.useSound) activity.clickSound.play();
								EaseBounceOut easeBounceOut = EaseBounceOut.getInstance();
								ScaleModifier sca2 = new ScaleModifier(0.4f, 1f, 1.2f, 1f, 1.2f, easeBounceOut);
								this.registerEntityModifier(sca2);

								// Add Delay
								ITimerCallback o = new ITimerCallback()
								{
									@Override
									public void onTimePassed(final TimerHandler pTimerHandler)
									{
										activity.GAMESTATE = CandyRacerActivity.gameState.RESET;
										activity.unloadLevel();
										clearEntityModifiers();
										unregisterUpdateHandler(pTimerHandler);
									}
								};
								this.registerUpdateHandler(new TimerHandler(0.4f, o));

							}
							return true;
						}
					};
					CandyRacerActivity.FPShud.registerTouchArea(Reset);
					levelEnd.attachChild(Reset);
				}

				{
					// Unlike the action buttons, this one scales to 1.05 on press, restores scale
					// 1 on release and opens a fixed web page, with no sound and no delay.
					Sprite Facebook = new Sprite(0, 0, activity.FacebookTextureRegion.getWidth(), activity.FacebookTextureRegion.getHeight(), activity.FacebookTextureRegion, activity.getVertexBufferObjectManager())
					{
						@Override
						public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
						{
							if (pSceneTouchEvent.isActionUp())
							{
								this.setScale(1f, 1f);
								activity.openBrowser("https://social.example/gamepage");
							}
							if (pSceneTouchEvent.isActionDown())
							{
								this.setScale(1.05f, 1.05f);
							}
							return true;
						}
					};
					// Puts the right edge 10 px left of x = 800 and the bottom 10 px above y =
					// 350, directly above the comment button, whose top is at 350.
					Facebook.setX(800 - Facebook.getWidth() - 10);
					Facebook.setY(350 - Facebook.getHeight() - 10);
					levelEnd.attachChild(Facebook);
					CandyRacerActivity.FPShud.registerTouchArea(Facebook);
				}

				{
					Sprite Comment = new Sprite(0, 0, activity.CommentTextureRegion.getWidth(), activity.CommentTextureRegion.getHeight(), activity.CommentTextureRegion, activity.getVertexBufferObjectManager())
					{
						@Override
						public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
						{
							if (pSceneTouchEvent.isActionUp())
							{
								this.setScale(1f, 1f);
								// Opens whatever address the activity holds in commentLink.
								activity.openBrowser(activity.commentLink);
							}
							if (pSceneTouchEvent.isActionDown())
							{
								this.setScale(1.05f, 1.05f);
							}
							return true;
						}
					};
					Comment.setX(800 - Comment.getWidth() - 10);
					Comment.setY(350);
					levelEnd.attachChild(Comment);
					CandyRacerActivity.FPShud.registerTouchArea(Comment);
				}

				// The time remaining at level end becomes the level's score; all medal, record and
				// unlock checks below compare this value.
				CandyRacerActivity.levelStars = CandyRacerActivity.time;

				{
					final Text worldintroText4 = new Text(LEFT1, TOP + 50, activity.mBitmapFont, "TIME LEFT: ", new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager());
					levelEnd.attachChild(worldintroText4);

					final Text worldintroText4_2 = new Text(LEFT1, TOP + 50, activity.mBitmapFont, String.valueOf(CandyRacerActivity.levelStars), new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager());
					// Places the number 16 px right of the end of the "TIME LEFT: " label on the
					// same baseline.
					worldintroText4_2.setX(LEFT1 + worldintroText4.getWidth() + 16);
					// Together with the next modifier this fades the text from white to red in 0.5
					// s (green and blue 1 to 0), then back to white in 1 s, and the loop repeats
					// the 1.5 s cycle without end.
					ColorModifier col1B = new ColorModifier(0.5f, 1, 1, 1, 0, 1, 0, EaseLinear.getInstance());
					ColorModifier col2B = new ColorModifier(1, 1, 1, 0, 1, 0, 1, EaseLinear.getInstance());
					final LoopEntityModifier loop = new LoopEntityModifier(new SequenceEntityModifier(col1B, col2B));
					worldintroText4_2.registerEntityModifier(loop);
					levelEnd.attachChild(worldintroText4_2);
				}

				// The stored best is held as text and parsed here; Integer.parseInt throws
				// NumberFormatException if it is not an integer. currLevel and currWorld are
				// zero-based, while the storage calls take 1-based numbers, hence the +1. It is
				// read before any setScore below, so it is the best from earlier runs.
				int levHighScore = Integer.parseInt(activity.getScore(activity.currLevel + 1, activity.currWorld + 1));

				// Add Medal/Level highscore
				{
					String Final;

					// Thresholds are tested from Medals[0] (gold) down to Medals[2] (bronze) and
					// the first one met wins. With Medals {30, 20, 10} and 25 seconds left, gold
					// fails and silver passes; with 5 seconds none passes.
					if (CandyRacerActivity.levelStars >= activity.level.Medals[0])
					{
						Sprite Medal = new Sprite(0, 0, activity.GoldTextureRegion.getWidth(), activity.GoldTextureRegion.getHeight(), activity.GoldTextureRegion, activity.getVertexBufferObjectManager());
						Final = "GOLDEN CANDY!";
						Medal.setX(LEFT1 - Medal.getWidth() - 10);
						Medal.setY(TOP - 30);
						ScaleModifier sca2 = new ScaleModifier(2, 0.5f, 1, 0.5f, 1, EaseBounceOut.getInstance());
						AlphaModifier alp = new AlphaModifier(1, 0, 1);
						// The medal grows from half to full size over 2 s while fading in over 1
						// s.
						Medal.registerEntityModifier(new ParallelEntityModifier(sca2, alp));
						levelEnd.attachChild(Medal);
						if (CandyRacerActivity.useSound) activity.finishSound.play();
						if (CandyRacerActivity.useSound) activity.yeahSound.play();
						// Gold writes 3 unconditionally because nothing ranks above it.
						activity.setMedal(activity.currLevel + 1, activity.currWorld + 1, 3);
					}
					else
					{
						if (CandyRacerActivity.levelStars >= activity.level.Medals[1])
						{
							Sprite Medal = new Sprite(0, 0, activity.SilverTextureRegion.getWidth(), activity.SilverTextureRegion.getHeight(), activity.SilverTextureRegion, activity.getVertexBufferObjectManager());

							Medal.setX(LEFT1 - Medal.getWidth() - 10);
							Medal.setY(TOP - 30);
							ScaleModifier sca2 = new ScaleModifier(2, 0.5f, 1, 0.5f, 1, EaseBounceOut.getInstance());
							AlphaModifier alp = new AlphaModifier(1, 0, 1);
							Medal.registerEntityModifier(new ParallelEntityModifier(sca2, alp));
							levelEnd.attachChild(Medal);
							Final = "SILVER CANDY!";
							if (CandyRacerActivity.useSound) activity.yeahSound.play();
							// Writes silver (2) only if no gold (3) is stored, so a weaker run
							// never lowers a saved medal.
							if (activity.getMedal(activity.currLevel + 1, activity.currWorld + 1) < 3)
							{
								activity.setMedal(activity.currLevel + 1, activity.currWorld + 1, 2);
							}
						}
						else
						{
							if (CandyRacerActivity.levelStars >= activity.level.Medals[2])
							{
								Sprite Medal = new Sprite(0, 0, activity.BronzeTextureRegion.getWidth(), activity.BronzeTextureRegion.getHeight(), activity.BronzeTextureRegion, activity.getVertexBufferObjectManager());
								Medal.setX(LEFT1 - Medal.getWidth() - 10);
								Medal.setY(TOP - 30);
								ScaleModifier sca2 = new ScaleModifier(2, 0.5f, 1, 0.5f, 1, EaseBounceOut.getInstance());
								AlphaModifier alp = new AlphaModifier(1, 0, 1);
								Medal.registerEntityModifier(new ParallelEntityModifier(sca2, alp));
								levelEnd.attachChild(Medal);
								Final = "BRONZE CANDY!";
								if (CandyRacerActivity.useSound) activity.yeahSound.play();
								// Writes bronze (1) only if the stored medal is below silver (2),
								// so neither silver nor gold is lowered.
								if (activity.getMedal(activity.currLevel + 1, activity.currWorld + 1) < 2)
								{
									activity.setMedal(activity.currLevel + 1, activity.currWorld + 1, 1);
								}
							}
							else
							{
								Final = "NO CANDY THIS TIME...";
								if (CandyRacerActivity.useSound) activity.ohhSound.play();
							}
						}
					}
					{
						// Every branch above assigns Final, so the caption always has a text; it
						// gets the same white-red colour loop as the time value.
						final Text worldintroText = new Text(LEFT1, TOP, activity.mBitmapFont, Final, new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager());
						worldintroText.setRed(1);

						levelEnd.attachChild(worldintroText);
						ColorModifier col1C = new ColorModifier(0.5f, 1, 1, 1, 0, 1, 0, EaseLinear.getInstance());
						ColorModifier col2C = new ColorModifier(1, 1, 1, 0, 1, 0, 1, EaseLinear.getInstance());
						final LoopEntityModifier loop = new LoopEntityModifier(new SequenceEntityModifier(col1C, col2C));
						worldintroText.registerEntityModifier(loop);
					}

					// Strictly greater: tying the old best shows "BEST:" with the old value and
					// saves nothing.
					if (CandyRacerActivity.levelStars > levHighScore)
					{

						// Saves the new best as text, matching the parse on read.
						activity.setScore(activity.currLevel + 1, activity.currWorld + 1, String.valueOf(CandyRacerActivity.levelStars));
						final Text worldintroText4 = new Text(LEFT1, TOP + 100, activity.mBitmapFont, "NEW RECORD!", new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager());
						if (CandyRacerActivity.useSound) activity.finishSound.play();
						levelEnd.attachChild(worldintroText4);

					}
					else
					{
						final Text worldintroText4 = new Text(LEFT1, TOP + 100, activity.mBitmapFont, "BEST: " + String.valueOf(levHighScore), new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager());
						levelEnd.attachChild(worldintroText4);
					}

					// Unlock next level or next world if there is any

					if (levHighScore >= activity.level.Medals[2] || CandyRacerActivity.levelStars >= activity.level.Medals[2])
					{
						// Unlocking needs bronze either now or in a stored best, so a player who
						// earned bronze earlier still unlocks after a weaker run. Inside a world
						// of 10 levels, currLevel 3 unlocks 1-based level 5 (zero-based 4);
						// currLevel 9 is the last one and falls through to the next world.
						if (activity.currLevel < activity.world.worldLevels[activity.currWorld] - 1)
						{
							activity.unLockLevel(activity.currLevel + 2, activity.currWorld + 1, "true");
						}
						else
						{
							// On the last level of the last world nothing is unlocked, but the
							// next button is still added.
							if (activity.currWorld < (activity.world.worldNum - 1))
							{
								activity.unLockLevel(1, activity.currWorld + 2, "true");
							}
						}

						// Add Next Button
						{
							// Added only when the unlock condition holds; it uses the same
							// press-bounce-then-timer pattern as the other action buttons.
							Sprite Next = new Sprite(435, 350, activity.NextTextureRegion.getWidth(), activity.NextTextureRegion.getHeight(), activity.NextTextureRegion, activity.getVertexBufferObjectManager())
							{
								@Override
								public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
								{
									if (pSceneTouchEvent.isActionUp())
									{
										if (CandyRacerActivity.useSound) activity.clickSound.play();
										EaseBounceOut easeBounceOut = EaseBounceOut.getInstance();
										ScaleModifier sca2 = new ScaleModifier(0.4f, 1f, 1.2f, 1f, 1.2f, easeBounceOut);
										this.registerEntityModifier(sca2);

										// Add Delay
										ITimerCallback o = new ITimerCallback()
										{
											@Override
											public void onTimePassed(final TimerHandler pTimerHandler)
											{
												// The same last-level test as the unlock: inside a
												// world it moves to the GAMEEND state and unloads,
												// on a world's last level it swaps the overlay for
												// the world end screen without unloading.
												if (activity.currLevel < activity.world.worldLevels[activity.currWorld] - 1)
												{
													activity.GAMESTATE = CandyRacerActivity.gameState.GAMEEND;
													activity.unloadLevel();
												}
												else
												{
													makeWorldEndScreen();
												}
												clearEntityModifiers();
												unregisterUpdateHandler(pTimerHandler);
											}
										};
										this.registerUpdateHandler(new TimerHandler(0.4f, o));
									}
									return true;
								}
							};
							CandyRacerActivity.FPShud.registerTouchArea(Next);
							// Same 2 s grow and 1 s fade-in entrance as the medal.
							ScaleModifier sca2 = new ScaleModifier(2, 0.5f, 1, 0.5f, 1, EaseBounceOut.getInstance());
							AlphaModifier alp = new AlphaModifier(1, 0, 1);
							Next.registerEntityModifier(new ParallelEntityModifier(sca2, alp));
							levelEnd.attachChild(Next);
						}
					}

					else
					{
						// Without an unlock the next button's place shows a hint instead; it is
						// attached 1 s later by a delay modifier registered on this menu scene.
						DelayModifier dMod = new DelayModifier(1, new IEntityModifier.IEntityModifierListener()
						{
							@Override
							public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem)
							{
							}

							@Override
							public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem)
							{
								final Text NeedGold = new Text(382, 332, activity.mBitmapFont, "YOU NEED A CANDY\nTO UNLOCK\nTHE NEXT LEVEL.", new TextOptions(HorizontalAlign.LEFT), activity.getVertexBufferObjectManager());
								// The hint starts invisible at 0.1 scale and grows to 0.6 over 2 s
								// while fading in over 1 s, so it ends smaller than the other
								// texts.
								NeedGold.setScale(0.1f, 0.1f);
								NeedGold.setAlpha(0);
								ScaleModifier sca2 = new ScaleModifier(2, 0.1f, 0.6f, 0.1f, 0.6f, EaseBounceOut.getInstance());
								AlphaModifier alp2 = new AlphaModifier(1, 0, 1);
								NeedGold.registerEntityModifier(new ParallelEntityModifier(sca2, alp2));
								levelEnd.attachChild(NeedGold);
							}
						});
						this.registerEntityModifier(dMod);
					}

					{

						{
							// Legend of the three thresholds at half scale, stacked at Y 300, 350
							// and 400, each followed by ">" and its threshold value.
							Sprite Gold = new Sprite(0, 0, activity.GoldTextureRegion.getWidth(), activity.GoldTextureRegion.getHeight(), activity.GoldTextureRegion, activity.getVertexBufferObjectManager());
							Gold.setScale(0.5f, 0.5f);
							// Subtracts half the scaled size from 20 and 300; a 64 px wide texture
							// scales to 32, giving X = 20 - 16 = 4.
							Gold.setX(20 - Gold.getWidthScaled() / 2);
							Gold.setY(300 - Gold.getHeightScaled() / 2);
							levelEnd.attachChild(Gold);
							final Text goldText = new Text(20 + Gold.getWidthScaled(), 300, activity.mBitmapFont, ">" + String.valueOf(activity.level.Medals[0]), new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager());
							levelEnd.attachChild(goldText);
						}
						{
							Sprite Silver = new Sprite(0, 0, activity.SilverTextureRegion.getWidth(), activity.SilverTextureRegion.getHeight(), activity.SilverTextureRegion, activity.getVertexBufferObjectManager());
							Silver.setScale(0.5f, 0.5f);
							Silver.setX(20 - Silver.getWidthScaled() / 2);
							Silver.setY(350 - Silver.getHeightScaled() / 2);
							levelEnd.attachChild(Silver);
							final Text silverText = new Text(20 + Silver.getWidthScaled(), 350, activity.mBitmapFont, ">" + String.valueOf(activity.level.Medals[1]), new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager());
							levelEnd.attachChild(silverText);
						}
						{
							Sprite Bronze = new Sprite(0, 0, activity.BronzeTextureRegion.getWidth(), activity.BronzeTextureRegion.getHeight(), activity.BronzeTextureRegion, activity.getVertexBufferObjectManager());
							Bronze.setScale(0.5f, 0.5f);
							Bronze.setX(20 - Bronze.getWidthScaled() / 2);
							Bronze.setY(400 - Bronze.getHeightScaled() / 2);
							levelEnd.attachChild(Bronze);
							final Text bronzeText2 = new Text(20 + Bronze.getWidthScaled(), 400, activity.mBitmapFont, ">" + String.valueOf(activity.level.Medals[2]), new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager());
							levelEnd.attachChild(bronzeText2);
						}
					}

					// Randomly show a Facebook or a rating hint
					if (Math.random() > 0.5)
					{
						// Math.random() is above 0.5 about half the time, so the two hints appear
						// roughly equally often.
						final Text adText = new Text(LEFT1, TOP + 150, activity.mBitmapFont, "JOIN US ON FACEBOOK!", new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager());
						levelEnd.attachChild(adText);
					}
					else
					{
						final Text adText = new Text(LEFT1, TOP + 150, activity.mBitmapFont, "LIKED IT? RATE US!", new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager());
						levelEnd.attachChild(adText);
					}

					// Attached only after every child is in place, so the whole level-end panel
					// appears at once.
					CandyRacerActivity.FPShud.attachChild(levelEnd);

				}

			}

			// Reset Menu or Time-Out
			if (message == 2)
			{

				{
					// Time-out menu: unlike level end, these buttons attach straight to FPShud, so
					// makeWorldEndScreen's hiding of levelEnd does not touch them.
					Sprite Menu = new Sprite(LEFT2, 350, activity.MenuTextureRegion.getWidth(), activity.MenuTextureRegion.getHeight(), activity.MenuTextureRegion, activity.getVertexBufferObjectManager())
					{
						@Override
						public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
						{
							if (pSceneTouchEvent.isActionUp())
							{
								if (CandyRacerActivity.useSound) activity.clickSound.play();
								EaseBounceOut easeBounceOut = EaseBounceOut.getInstance();
								ScaleModifier sca2 = new ScaleModifier(0.4f, 1f, 1.2f, 1f, 1.2f, easeBounceOut);
								this.registerEntityModifier(sca2);

								// Add Delay
								ITimerCallback o = new ITimerCallback()
								{
									@Override
									public void onTimePassed(final TimerHandler pTimerHandler)
									{

										activity.GAMESTATE = CandyRacerActivity.gameState.LEVELMENU;
										activity.unloadLevel();
										clearEntityModifiers();
										unregisterUpdateHandler(pTimerHandler);

									}
								};
								this.registerUpdateHandler(new TimerHandler(0.4f, o));
							}
							return true;
						}
					};
					CandyRacerActivity.FPShud.registerTouchArea(Menu);
					CandyRacerActivity.FPShud.attachChild(Menu);
				}

				{
					// Same RESET behaviour as the level-end reset button, placed at LEFT2 + 100.
					Sprite Reset = new Sprite(LEFT2 + 100, 350, activity.ResetBigTextureRegion.getWidth(), activity.ResetBigTextureRegion.getHeight(), activity.ResetBigTextureRegion, activity.getVertexBufferObjectManager())
					{
						@Override
						public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
						{
							if (pSceneTouchEvent.isActionUp())
							{
								if (CandyRacerActivity.useSound) activity.clickSound.play();
								EaseBounceOut easeBounceOut = EaseBounceOut.getInstance();
								ScaleModifier sca2 = new ScaleModifier(0.4f, 1f, 1.2f, 1f, 1.2f, easeBounceOut);
								this.registerEntityModifier(sca2);

								// Add Delay
								ITimerCallback o = new ITimerCallback()
								{
									@Override
									public void onTimePassed(final TimerHandler pTimerHandler)
									{
										activity.GAMESTATE = CandyRacerActivity.gameState.RESET;
										activity.unloadLevel();
										clearEntityModifiers();
										unregisterUpdateHandler(pTimerHandler);
									}
								};
								this.registerUpdateHandler(new TimerHandler(0.4f, o));
							}
							return true;
						}
					};
					CandyRacerActivity.FPShud.registerTouchArea(Reset);
					CandyRacerActivity.FPShud.attachChild(Reset);
				}

				// The LEFT2 X is replaced below once the text width is known.
				final Text worldintroText = new Text(LEFT2, 200, activity.mBitmapFont, "TIME OUT!", new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager());

				ColorModifier col1D = new ColorModifier(0.5f, 1, 1, 1, 0, 1, 0, EaseLinear.getInstance());
				ColorModifier col2D = new ColorModifier(1, 1, 1, 0, 1, 0, 1, EaseLinear.getInstance());
				final LoopEntityModifier loop = new LoopEntityModifier(new SequenceEntityModifier(col1D, col2D));

				worldintroText.registerEntityModifier(loop);
				// Subtracting half the width centres the caption on x = 400; a 200 px wide text
				// starts at 300.
				worldintroText.setX(400 - worldintroText.getWidth() / 2);
				CandyRacerActivity.FPShud.attachChild(worldintroText);
				if (CandyRacerActivity.useSound) activity.ohhSound.play();
			}

			// Built the same way as message 2; only the caption differs.
			if (message == 3)
			{
				{
					Sprite Menu = new Sprite(LEFT2, 350, activity.MenuTextureRegion.getWidth(), activity.MenuTextureRegion.getHeight(), activity.MenuTextureRegion, activity.getVertexBufferObjectManager())
					{
						@Override
						public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
						{
							if (pSceneTouchEvent.isActionUp())
							{
								if (CandyRacerActivity.useSound) activity.clickSound.play();
								EaseBounceOut easeBounceOut = EaseBounceOut.getInstance();
								ScaleModifier sca2 = new ScaleModifier(0.4f, 1f, 1.2f, 1f, 1.2f, easeBounceOut);
								this.registerEntityModifier(sca2);

								// Add Delay
								ITimerCallback o = new ITimerCallback()
								{
									@Override
									public void onTimePassed(final TimerHandler pTimerHandler)
									{

										activity.GAMESTATE = CandyRacerActivity.gameState.LEVELMENU;
										activity.unloadLevel();
										clearEntityModifiers();
										unregisterUpdateHandler(pTimerHandler);

									}
								};
								this.registerUpdateHandler(new TimerHandler(0.4f, o));
							}
							return true;
						}
					};
					CandyRacerActivity.FPShud.registerTouchArea(Menu);
					CandyRacerActivity.FPShud.attachChild(Menu);
				}

				{
					Sprite Reset = new Sprite(LEFT2 + 100, 350, activity.ResetBigTextureRegion.getWidth(), activity.ResetBigTextureRegion.getHeight(), activity.ResetBigTextureRegion, activity.getVertexBufferObjectManager())
					{
						@Override
						public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
						{
							if (pSceneTouchEvent.isActionUp())
							{
								if (CandyRacerActivity.useSound) activity.clickSound.play();
								EaseBounceOut easeBounceOut = EaseBounceOut.getInstance();
								ScaleModifier sca2 = new ScaleModifier(0.4f, 1f, 1.2f, 1f, 1.2f, easeBounceOut);
								this.registerEntityModifier(sca2);

								// Add Delay
								ITimerCallback o = new ITimerCallback()
								{
									@Override
									public void onTimePassed(final TimerHandler pTimerHandler)
									{
										activity.GAMESTATE = CandyRacerActivity.gameState.RESET;
										activity.unloadLevel();
										clearEntityModifiers();
										unregisterUpdateHandler(pTimerHandler);
									}
								};
								this.registerUpdateHandler(new TimerHandler(0.4f, o));
							}
							return true;
						}
					};
					CandyRacerActivity.FPShud.registerTouchArea(Reset);
					CandyRacerActivity.FPShud.attachChild(Reset);
				}

				final Text worldintroText = new Text(LEFT2, 200, activity.mBitmapFont, "TOO SLOW!", new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager());

				ColorModifier col1D = new ColorModifier(0.5f, 1, 1, 1, 0, 1, 0, EaseLinear.getInstance());
				ColorModifier col2D = new ColorModifier(1, 1, 1, 0, 1, 0, 1, EaseLinear.getInstance());
				final LoopEntityModifier loop = new LoopEntityModifier(new SequenceEntityModifier(col1D, col2D));

				worldintroText.registerEntityModifier(loop);
				// Centres the caption on x = 400, as in the time-out menu.
				worldintroText.setX(400 - worldintroText.getWidth() / 2);
				CandyRacerActivity.FPShud.attachChild(worldintroText);
				if (CandyRacerActivity.useSound) activity.ohhSound.play();
			}

		}
	}

	/**
	 * Hides the level-end panel and drops every touch area registered on FPShud, so the hidden
	 * buttons stop reacting, then builds the world-complete screen directly on FPShud. Its menu
	 * button leads to the GAMEEND state.
	 */
	private void makeWorldEndScreen()
	{
		levelEnd.setVisible(false);

		// This clears all of FPShud's touch areas, not only those added here, so anything
		// registered before also stops receiving touches.
		CandyRacerActivity.FPShud.clearTouchAreas();

		{
			Sprite Menu = new Sprite(LEFT2, 350, activity.MenuTextureRegion.getWidth(), activity.MenuTextureRegion.getHeight(), activity.MenuTextureRegion, activity.getVertexBufferObjectManager())
			{
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
				{
					if (pSceneTouchEvent.isActionUp())
					{
						if (CandyRacerActivity.useSound) activity.clickSound.play();
						EaseBounceOut easeBounceOut = EaseBounceOut.getInstance();
						ScaleModifier sca2 = new ScaleModifier(0.4f, 1f, 1.2f, 1f, 1.2f, easeBounceOut);
						this.registerEntityModifier(sca2);

						// Add Delay
						ITimerCallback o = new ITimerCallback()
						{
							@Override
							public void onTimePassed(final TimerHandler pTimerHandler)
							{
								activity.GAMESTATE = CandyRacerActivity.gameState.GAMEEND;
								activity.unloadLevel();
								clearEntityModifiers();
								unregisterUpdateHandler(pTimerHandler);
							}
						};
						this.registerUpdateHandler(new TimerHandler(0.4f, o));
					}
					return true;
				}
			};
			// Registered after the clear above, so this menu button is the one new touch area.
			CandyRacerActivity.FPShud.registerTouchArea(Menu);
			CandyRacerActivity.FPShud.attachChild(Menu);
		}
		{
			// Holds the same press-bounce-then-timer pattern as the other buttons, but its timer
			// opens a store page through openBrowser instead of changing the game state.
			Sprite Buy = new Sprite(LEFT2 + 100, 350, activity.BuyTextureRegion.getWidth(), activity.BuyTextureRegion.getHeight(), activity.BuyTextureRegion, activity.getVertexBufferObjectManager())
			{
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
				{
					if (pSceneTouchEvent.isActionUp())
					{
						if (CandyRacerActivity.useSound) activity.clickSound.play();
						EaseBounceOut easeBounceOut = EaseBounceOut.getInstance();
						ScaleModifier sca2 = new ScaleModifier(0.4f, 1f, 1.2f, 1f, 1.2f, easeBounceOut);
						this.registerEntityModifier(sca2);

						// Add Delay
						ITimerCallback o = new ITimerCallback()
						{
							@Override
							public void onTimePassed(final TimerHandler pTimerHandler)
							{
								activity.openBrowser("market://details?id=com.example.fullversion");
								clearEntityModifiers();
								unregisterUpdateHandler(pTimerHandler);
							}
						};
						this.registerUpdateHandler(new TimerHandler(0.4f, o));
					}
					return true;
				}
			};
		}
		{
			// Writes to the field: from the initial 150 the caption goes to Y 200 and the next
			// line to 250.
			TOP += 50;

			final Text worldintroText = new Text(LEFT2, TOP, activity.mBitmapFont, "CONGRATULATIONS!", new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager());

			ColorModifier col1D = new ColorModifier(0.5f, 1, 1, 1, 0, 1, 0, EaseLinear.getInstance());
			ColorModifier col2D = new ColorModifier(1, 1, 1, 0, 1, 0, 1, EaseLinear.getInstance());
			final LoopEntityModifier loop = new LoopEntityModifier(new SequenceEntityModifier(col1D, col2D));

			worldintroText.registerEntityModifier(loop);
			worldintroText.setX(400 - worldintroText.getWidth() / 2);
			CandyRacerActivity.FPShud.attachChild(worldintroText);
		}
		{

			// currWorld is zero-based, so the first world shows as "WORLD 1".
			final Text worldintroText2 = new Text(LEFT2, TOP + 50, activity.mBitmapFont, "YOU COMPLETED WORLD " + String.valueOf(activity.currWorld + 1), new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager());
			worldintroText2.setX(400 - worldintroText2.getWidth() / 2);
			CandyRacerActivity.FPShud.attachChild(worldintroText2);
			if (CandyRacerActivity.useSound) activity.finishSound.play();
			// Both sounds play only when useSound is set, the same rule as the gold medal.
			if (CandyRacerActivity.useSound) activity.yeahSound.play();

		}
	}

	/**
	 * Always returns false, so the scene itself handles no touches; input reaches only the touch
	 * areas registered on FPShud.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
	{
		return false;
	}
}
