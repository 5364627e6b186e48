/*
 * Runs the game's menu screens: the main page, the tab pages, arm and skill viewers, the save-slot
 * picker, the shop, the chapter map, the exit summary and the upgrade screens, all chosen by the
 * static screenId. Each frame, update() reacts to key presses, handlePointer() turns touch
 * coordinates into state changes or into key codes passed to game.keyPressed, and render() paints
 * the screen. setScreen() is where screens switch: it records the old screen, lets leaveScreen()
 * release that screen's sprites and touch zones, clears input and sets up the new screen. All
 * state is static and shared, and render() often advances flags such as listReady, itemReady and
 * exitPhase that update() and handlePointer() then test, so input on those screens waits for their
 * intro animations.
 */
package unnamed;

import com.letang.adunion.JoyAd4J2me;

import game.CGame;
import game.CMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds only static members, so there is one set of menu state, and a screen's values stay in
 * place across visits unless setScreen or leaveScreen resets them.
 */
public final class MenuScreens {
   /**
    * Text drawn by renderSave while confirmPending is set; emptied when that notice is dismissed
    * on screen 9.
    */
   private static String messageText = "";
   /**
    * The screen being shown. The branches here handle 0 to 6, 9, 10, 14 and 15, and close() sets
    * it to -1 so that the next setScreen skips leaveScreen.
    */
   public static int screenId = 0;
   /**
    * Set by setScreen and resetFocus; renderHeader plays the selected arm's slide-in cell while it
    * is true and clears it once animateCell reports the slide done, then draws the cell still.
    */
   private static boolean needsRedraw = false;
   /**
    * Element ids in UI layer 1 that handleMenuTouch hit-tests; the element at index i selects tab
    * page i + 1.
    */
   private static int[] menuKeySlots = new int[]{2, 3, 4, 5, 6};
   /**
    * Element ids in UI layer 0 hit-tested on screen 0; index i selects tab page i + 1, as with
    * menuKeySlots.
    */
   private static int[] mainMenuSlots = new int[]{4, 5, 9, 6, 7};
   public static byte pageState;
   /**
    * Loaded when screen 0 is entered and set to null again by leaveScreen(0).
    */
   private static Image rateBadge;
   /**
    * While true, screens 4 and 9 ignore their normal input and only wait for a key that clears it.
    */
   private static boolean confirmPending;
   /**
    * Five touch areas, one per arm, built from armSlotCoords when screen 2, 14 or 15 is entered;
    * leaveScreen(2) disposes them and nulls the slots.
    */
   private static TouchZones[] armZones;
   /**
    * Three skill touch areas built from skillSlotCoords for screens 2 and 15.
    */
   private static Segment[] skillZones;
   /**
    * Animation of the arm being shown, taken from CGame.animations through CGame.armIds; replaced
    * whenever the shown arm changes.
    */
   private static Sprite armAnimation = null;
   /**
    * Frame cursor passed to Sprite.draw and setFrame for armAnimation; it is zeroed whenever the
    * arm or skill changes, so the new animation starts from its first frame.
    */
   private static short[] animFrame = new short[2];
   /**
    * Arm shown on screens 2, 14 and 15, in the range 0 to 4, and the arm the shop opens on.
    */
   private static short armIndex;
   /**
    * Skill shown for the current arm, 0 to 2; keys and touches wrap it inside that range.
    */
   private static short skillIndex;
   /**
    * Animation id played by armSelectAnimation on screen 3: 1 after the up key, 2 after the down
    * key and on entry.
    */
   private static byte armDirection;
   /**
    * Animation 37 played as an intro on screens 2 and 15; its end sets listReady.
    */
   private static Sprite titleAnimation = null;
   private static short[] titleFrame = new short[2];
   /**
    * False while an intro animation plays. On screens 2 and 15 the arm animation is drawn only
    * once it is true; on screen 3 touch input also waits for it.
    */
   private static boolean listReady;
   /**
    * Arm whose name cell and preview are drawn; kept equal to armIndex or armCursor whenever those
    * change.
    */
   private static short focusIndex;
   /**
    * One-based stage highlighted on the chapter map: 1 to 6 are on the first page and 7 to 11 on
    * the second, and 0 means none is selected.
    */
   public static int stageSelected;
   /**
    * Nine values per stage of the first page: base sprite frame and x, y; highlight sprite frame
    * and x, y; label element, which is also the hit-test element, and its x, y.
    */
   private static short[][] stageSlots;
   /**
    * The same nine-value layout for stages 7 to 11, drawn and hit-tested on UI layer 13.
    */
   private static short[][] chapterSlots;
   /**
    * Upgrade button touched on the map: 0 none, 1 arm upgrade, 2 skill upgrade.
    */
   private static int upgradeFocus;
   /**
    * Value upgradeFocus had before the last button touch. A second touch on the same button makes
    * the two equal, which update() takes as the order to open screen 14 or 15; -1 keeps them
    * unequal.
    */
   private static int prevUpgradeFocus;
   /**
    * Value stageSelected had before the last stage touch, so a second touch on the same stage
    * makes the two equal and update() starts that stage; -1 means no earlier touch.
    */
   public static int lastStage;
   /**
    * Page shown on screen 4: 0 is the statistics page and 1 the options page; setScreen(4) forces
    * any other value to 0.
    */
   private static byte subMenuState;
   /**
    * Layer 2 sprite frame drawn for each arm index 0 to 4 on screen 2.
    */
   private static short[] armIconFrames = new short[]{2, 3, 10, 11, 12};
   /**
    * Six x, y corner points per arm, giving five six-sided touch areas. Screens 14 and 15 test
    * them against the touch shifted by +50 in x and -30 in y.
    */
   private static final short[][][] armSlotCoords = new short[][][]{
           {{140, 28}, {150, 12}, {166, 12}, {175, 28}, {166, 44}, {150, 44}},
           {{170, 46}, {180, 32}, {196, 32}, {205, 46}, {196, 62}, {180, 62}},
           {{202, 28}, {212, 12}, {228, 12}, {237, 28}, {228, 44}, {212, 44}},
           {{230, 46}, {240, 32}, {256, 32}, {265, 46}, {256, 62}, {240, 62}},
           {{262, 28}, {272, 12}, {288, 12}, {297, 28}, {288, 44}, {272, 44}}
   };
   /**
    * Per skill a rectangle {x1, y1, x2, y2}; the first two values also place the skill highlight
    * sprite, with a per-screen offset.
    */
   private static final short[][] skillSlotCoords = new short[][]{{46, 64, 70, 86}, {46, 106, 70, 128}, {46, 148, 70, 170}};
   /**
    * True while animation.bin still has to be loaded; screens 2, 3, 10 and 15 load it and clear
    * the flag, and close() sets it back so the next visit loads it again.
    */
   private static boolean animLoaded = true;
   /**
    * State within the options page: 0 buttons, 1 help shown, 3 asks about going back to the
    * chapter menu, 4 asks about going back to the main menu.
    */
   private static byte subSubState;
   private static Sprite armSelectAnimation = null;
   private static short[] armSelectFrame = new short[2];
   /**
    * Arm picked on screen 3, 0 to 4, wrapping at both ends.
    */
   private static short armCursor;
   /**
    * Two frames per arm: entry 2k is drawn for the neighbours above and below, entry 2k + 1 for
    * the arm in the middle.
    */
   private static short[] armSelectIconFrames = new short[]{8, 9, 10, 11, 12, 13, 14, 15, 16, 17};
   /**
    * Frame cursor for animation 3, which plays once after an unlocked arm is chosen on screen 3.
    */
   private static short[] unlockFrameBuffer = new short[2];
   /**
    * Becomes true once the arm name cell has slid into place; screen 3 accepts touches only when
    * both this and listReady are set.
    */
   private static boolean itemReady;
   /**
    * True while the choose-arm animation plays; render clears it when the animation ends.
    */
   private static boolean unlockPending;
   /**
    * CGame.state captured on entering the shop, restored when the shop is left normally.
    */
   private static byte savedState;
   private static String deleteMessage = null;
   /**
    * Horizontal offset of the first map page. Touch x is shifted by it before hit-testing, and
    * entering the map with a stage above 6 sets it to -395 so that the second page shows.
    */
   public static short stageScrollX = -1;
   /**
    * Horizontal offset of the second map page; it is set to 1 when the first page is moved off to
    * the left.
    */
   public static short chapterScrollX = 395;
   /**
    * On screens 14 and 15, shows the dialog that offers the shop to buy gold; while it is up, only
    * its two answers are handled.
    */
   private static boolean notEnoughGold = false;
   /**
    * On screens 14 and 15, shows the dialog for an arm that is not unlocked, offering to buy it in
    * the shop.
    */
   private static boolean armLocked = false;
   /**
    * Set when the shop is opened from the gold dialog, so the back key on shop page 0 returns to
    * the upgrade screen instead of restoring savedState.
    */
   private static boolean armUpgradeConfirm = false;
   /**
    * Set when the shop is opened from the locked-arm dialog, so the back key on shop page 1
    * returns to the upgrade screen.
    */
   private static boolean skillUpgradeConfirm = false;
   /**
    * Save slot picked, 0 to 2; SaveStore.slot is this plus one.
    */
   private static byte saveSlot;
   /**
    * Screen 9 phase: 0 plays the slot list's intro, 1 takes input.
    */
   private static byte saveMenuState;
   /**
    * True while the delete dialog is open; it blocks slot changes and turns confirm and back into
    * that dialog's answers.
    */
   private static boolean deleteConfirm;
   /**
    * Arm shown on shop page 1. Touches set it to 1 to 4, and the purchase switch has cases only
    * for 1 to 4.
    */
   private static short shopArm;
   /**
    * Shop page: 0 item list, 1 arm detail.
    */
   private static byte shopPage;
   private static short shopSkill = 0;
   /**
    * Screen shown before the last setScreen call; the shop returns there when an upgrade screen
    * sent the player in.
    */
   private static int previousScreen;
   /**
    * Stars earned, clamped to 0 to 4 when screen 5 is entered.
    */
   public static int exitStars = 0;
   /**
    * Step of the exit summary, advanced by renderExit: 0 panel slides in, 1 result lines appear, 2
    * stars appear, 3 and 4 pass, 5 lets update() accept the confirm key.
    */
   private static byte exitPhase;
   /**
    * Frames counted in exit phase 1; every ten frames one more result line appears.
    */
   private static int exitTimer = 0;
   /**
    * Score stored on leaving screen 5: stars × 100 × (currentStage + 2) / 2, so 3 stars at
    * currentStage 2 give 3 × 100 × 4 / 2 = 600.
    */
   private static int exitScore = 0;
   /**
    * Number of stars that have finished their reveal animation in exit phase 2.
    */
   private static int exitRevealCount = 0;
   private static short[] exitFrame = new short[2];
   /**
    * Tab page asked for by a key or touch, 0 to 5; when it differs from currentPage, the next
    * update() switches screens and copies it over.
    */
   private static int pendingPage;
   private static int currentPage;
   /**
    * Shop item focused on page 0: -1 none, 0 to 3 open dialog items 3 to 6, and 4 opens the arm
    * page.
    */
   private static byte shopItem;
   /**
    * Set on entering the map; while true, the first touch anywhere only clears it and does nothing
    * else.
    */
   private static boolean introShown;

   /**
    * Key handling for the current screen, once per frame. Many touch handlers work by passing key
    * codes to game.keyPressed, so these branches act on touches as well, on the frame after the
    * touch.
    */
   public static void update() {
      switch(screenId) {
         // Screen 0: the confirm key opens the screen for currentPage 1, 4 or 5; other values do
         // nothing here.
         case 0:
            if(InputState.pressed(327680)) {
               switch(currentPage) {
                  case 1:
                     setScreen(1);
                     break;
                  case 4:
                     setScreen(4);
                     subMenuState = 0;
                     break;
                  case 5:
                     setScreen(4);
                     subMenuState = 1;
                     break;
                  default:
                     break;
               }
            }

            // A changed pendingPage opens the matching screen before currentPage is updated. Pages
            // 4 and 5 share screen 4 and differ only in subMenuState; setScreen(4) keeps a value
            // of 0 or 1, so it may be set before or after the call.
            if(pendingPage != currentPage) {
               switch(pendingPage) {
                  case 1:
                     setScreen(1);
                     break;
                  case 2:
                     setScreen(2);
                     break;
                  case 3:
                     setScreen(3);
                     break;
                  case 4:
                     subMenuState = 0;
                     setScreen(4);
                     break;
                  case 5:
                     subMenuState = 1;
                     setScreen(4);
                     break;
                  default:
                     break;
               }

               // Committing the page stops this branch from repeating, so the switch happens once
               // per change.
               currentPage = pendingPage;
            } else if(InputState.pressed(131072)) {
               CGame.changeState((byte)4);
               Sound.play(18, 1);
            } else if(InputState.pressed(8)) {
               // Next and previous wrap modulo 6: from page 5, next gives 0, and from page 0,
               // previous gives (0 + 6 - 1) % 6 = 5. Page 0 has no case, so choosing it only
               // updates currentPage.
               pendingPage = (currentPage + 1) % 6;
               Sound.play(19, 1);
            } else if(InputState.pressed(4)) {
               pendingPage = (currentPage + 6 - 1) % 6;
               Sound.play(19, 1);
            }
            break;
         // Screen 1 has only the tab handling.
         case 1:
            handleMainMenuInput();
            break;
         case 2:
            // Up and down cycle the skill with wrap-around, for example (0 + 3 - 1) % 3 = 2, and
            // restart the preview animation.
            handleMainMenuInput();
            if(InputState.pressed(1)) {
               skillIndex = (short)((skillIndex + 3 - 1) % 3);
               animFrame[0] = 0;
               animFrame[1] = 0;
            } else if(InputState.pressed(2)) {
               skillIndex = (short)((skillIndex + 1) % 3);
               animFrame[0] = 0;
               animFrame[1] = 0;
            }
            break;
         case 3:
            handleMainMenuInput();
            // Up moves to the next arm, wrapping 4 to 0; down goes the other way. Both restart the
            // select animation in that direction and clear listReady and itemReady, so render
            // replays the intro and touches wait for it.
            if(InputState.pressed(1)) {
               if(++armCursor == 5) {
                  armCursor = 0;
               }

               focusIndex = armCursor;
               armDirection = 1;
               armSelectFrame[0] = 0;
               armSelectFrame[1] = 0;
               listReady = false;
               itemReady = false;
               Sound.play(19, 1);
            } else if(InputState.pressed(2)) {
               if(--armCursor == -1) {
                  armCursor = 4;
               }

               focusIndex = armCursor;
               armDirection = 2;
               armSelectFrame[0] = 0;
               armSelectFrame[1] = 0;
               listReady = false;
               itemReady = false;
               Sound.play(19, 1);
            } else if(InputState.pressed(262144)) {
               if(UnlockTable.isUnlocked(armCursor)) {
                  unlockPending = true;
                  unlockFrameBuffer[0] = 0;
                  unlockFrameBuffer[1] = 0;
                  CGame.selectedArm = armCursor;
                  CGame.player.armSlots[6] = CGame.armIds[CGame.selectedArm];
                  SaveStore.setValue("LT_GDZW_ROL", SaveStore.slot);
                  SaveStore.setValue("LT_GDZW_SEN", SaveStore.slot);
               } else {
                  CGame.showMessage = true;
                  CGame.message = "This Arm is unavailable now, you can buy it in Shop!";
               }
            }
            break;
         case 4:
            // Screen 4: a pending notice takes all input until a confirm or back key clears it.
            if(confirmPending) {
               if(InputState.pressed(131072) || InputState.pressed(327680)) {
                  confirmPending = false;
               }
            } else {
               switch(subMenuState) {
                  case 0:
                     handleMainMenuInput();
                     // On the statistics page, the player's arm index and slot selector are set
                     // from selectedArm on every frame.
                     CGame.player.setArmIndex(CGame.selectedArm);
                     SlotSelector.select((byte)0, CGame.selectedArm);
                     break;
                  case 1:
                     switch(subSubState) {
                        case 0:
                           handleMainMenuInput();
                           break;
                        // Answers to the options-page questions: the yes key leaves for the
                        // chapter menu or the main menu, and back returns to the buttons.
                        case 3:
                           if(InputState.pressed(65536)) {
                              CGame.changeState((byte)4);
                              CGame.startGame(0, 0, 0, 1, false);
                           } else if(InputState.pressed(131072)) {
                              subSubState = 0;
                           }
                           break;
                        case 4:
                           if(InputState.pressed(65536)) {
                              // Going back to the main menu stops all play, switches to state 18
                              // and asks MenuScreen to reload before showing its screen 1.
                              CGame.stopAll();
                              CGame.changeState((byte)18);
                              MenuScreen.needsReload = true;
                              MenuScreen.setScreen((byte)1);
                           } else if(InputState.pressed(131072)) {
                              subSubState = 0;
                           }
                           break;
                        default:
                           break;
                     }
                     break;
                  default:
                     break;
               }
            }
            break;
         case 5:
            // The exit summary takes confirm only once renderExit has reached phase 5; then the
            // score is stored, progress is saved and the menus close.
            if(exitPhase == 5 && InputState.pressed(327680)) {
               CGame.player.setScore(exitScore);
               CGame.player.saveProgress();
               CGame.changeState((byte)4);
            }
            break;
         case 6:
            // A second touch on the already selected stage starts it
            if(lastStage == stageSelected) {
               // Both values 0 would count as a repeat touch on no stage, so the method returns
               // here.
               if(stageSelected == 0) {
                  return;
               }

               // stageUnlocked is zero-based, so stage n checks entry n - 1. The stage is written
               // to saveData[61] before loadStageSave reads the save. A locked stage shows a
               // message and resets lastStage, so the check does not repeat on the next frame.
               if(CGame.stageUnlocked[stageSelected - 1]) {
                  Sound.play(17, 1);
                  CGame.saveData[61] = (short)stageSelected;
                  CGame.loadStageSave();
               } else {
                  CGame.showMessage = true;
                  CGame.message = "This stage is locked now!";
                  lastStage = -1;
               }
            }

            // Back from the map stops play, switches to state 18 and shows MenuScreen screen 1.
            if(InputState.pressed(131072)) {
               CGame.stopAll();
               CGame.changeState((byte)18);
               MenuScreen.setScreen((byte)1);
            }

            // A second touch on the same upgrade button makes the values equal: button 1 opens the
            // arm upgrade screen 14, any other opens the skill upgrade screen 15.
            if(prevUpgradeFocus == upgradeFocus) {
               if(upgradeFocus == 1) {
                  setScreen(14);
               } else {
                  setScreen(15);
               }
            }
            break;
         case 9:
            // Screen 9: a pending notice is cleared by confirm or back, and its text and keys are
            // cleared with it.
            if(confirmPending) {
               if(InputState.pressed(131072) || InputState.pressed(327680)) {
                  confirmPending = false;
                  messageText = "";
                  InputState.clearKeys();
               }
            } else {
               // SaveStore.slot is set from saveSlot on every frame before records[slot - 1] is
               // read, so it is always 1 to 3 here.
               SaveStore.slot = (byte)(saveSlot + 1);
               switch(saveMenuState) {
                  case 1:
                     // Up and down cycle through the three slots, but not while the delete dialog
                     // is open.
                     if(InputState.pressed(1) && !deleteConfirm) {
                        saveSlot = (byte)((saveSlot + 3 - 1) % 3);
                     } else if(InputState.pressed(2) && !deleteConfirm) {
                        saveSlot = (byte)((saveSlot + 1) % 3);
                     } else if(InputState.pressed(16)) {
                        if(SaveStore.records[SaveStore.slot - 1] != null) {
                           deleteMessage = "Are you sure to delete this record and start a new game?";
                           deleteConfirm = true;
                        }
                     } else if(InputState.pressed(327680)) {
                        if(deleteConfirm) {
                           SaveStore.deleteRecord(SaveStore.slot);
                           deleteMessage = null;
                           deleteConfirm = false;
                        } else if(SaveStore.records[SaveStore.slot - 1] == null) {
                           Sound.play(17, 1);
                           CGame.currentLevel = 0;
                           SaveStore.setValue("LT_GDZW_PUB", 1);
                           CGame.delayMs = 50L;
                           CGame.unlockedStages = 1;
                           CGame.selectedArm = 0;
                           CGame.startLevel(CGame.currentLevel);
                        } else {
                           Sound.play(17, 1);
                           SaveStore.setValue("LT_GDZW_SEN", SaveStore.slot);
                           SaveStore.setValue("LT_GDZW_ROL", SaveStore.slot);
                           SaveStore.setValue("LT_GDZW_PUB", 1);
                           CGame.delayMs = 50L;
                           CGame.currentLevel = 0;
                           CGame.continueGame(0);
                        }
                     } else if(InputState.pressed(131072)) {
                        if(deleteConfirm) {
                           deleteMessage = null;
                           deleteConfirm = false;
                        } else {
                           CGame.changeState((byte)18);
                           MenuScreen.setScreen((byte)1);
                           Sound.play(18, 1);
                        }
                     }
                     break;
                  default:
                     break;
               }
            }
            break;
         case 10:
            switch(shopPage) {
               case 0:
                  // Shop page 0, back: if the gold dialog sent the player here, return to that
                  // screen; otherwise restore the game state saved on entry.
                  if(InputState.pressed(131072)) {
                     if(armUpgradeConfirm) {
                        armUpgradeConfirm = false;
                        setScreen(previousScreen);
                     } else {
                        CGame.changeState(savedState);
                     }
                  } else if(InputState.pressed(262144)) {
                     // Item 4 opens the arm page on arm 1, skill 0, with its animation restarted;
                     // items 0 to 3 open dialog items 3 to 6.
                     if(shopItem == 4) {
                        shopPage = 1;
                        shopArm = 1;
                        shopSkill = 0;
                        armAnimation = CGame.animations[CGame.armIds[shopArm]];
                        animFrame[0] = 0;
                        animFrame[1] = 0;
                     } else {
                        switch(shopItem) {
                           case 0:
                              DialogBox.instance.selectItem((byte)3);
                              break;
                           case 1:
                              DialogBox.instance.selectItem((byte)4);
                              break;
                           case 2:
                              DialogBox.instance.selectItem((byte)5);
                              break;
                           case 3:
                              DialogBox.instance.selectItem((byte)6);
                              break;
                           default:
                              break;
                        }
                     }
                  }
                  break;
               case 1:
                  // Back on the arm page returns to the upgrade screen if the locked-arm dialog
                  // sent the player here; the page and item are reset in both cases.
                  if(InputState.pressed(131072)) {
                     if(skillUpgradeConfirm) {
                        skillUpgradeConfirm = false;
                        setScreen(previousScreen);
                     }

                     shopPage = 0;
                     shopItem = -1;
                  } else if(InputState.pressed(262144)) {
                     // Arms 1 to 4 open dialog items 7 to 10; other values have no case.
                     switch(shopArm) {
                        case 1:
                           DialogBox.instance.selectItem((byte)7);
                           break;
                        case 2:
                           DialogBox.instance.selectItem((byte)8);
                           break;
                        case 3:
                           DialogBox.instance.selectItem((byte)9);
                           break;
                        case 4:
                           DialogBox.instance.selectItem((byte)10);
                           break;
                        default:
                           break;
                     }
                  }
                  break;
               default:
                  break;
            }
            break;
         // Arm upgrade screen. An open dialog takes the input first: yes on the gold dialog opens
         // the shop with armUpgradeConfirm set, and yes on the locked dialog opens the shop's arm
         // page. shopPage is set after setScreen(10) because entering the shop resets it to 0.
         case 14:
            if(notEnoughGold) {
               if(InputState.pressed(65536)) {
                  armUpgradeConfirm = true;
                  setScreen(10);
                  notEnoughGold = false;
               }

               if(InputState.pressed(131072)) {
                  notEnoughGold = false;
               }
            } else if(armLocked) {
               if(InputState.pressed(65536)) {
                  skillUpgradeConfirm = true;
                  setScreen(10);
                  shopPage = 1;
                  armLocked = false;
               }

               if(InputState.pressed(131072)) {
                  armLocked = false;
               }
            } else {
               if(InputState.pressed(131072)) {
                  setScreen(6);
               }

               // Upgrade: a locked arm opens its dialog, level 5 is the limit, and the cost is
               // checked against gold before it is taken and the level raised. For example, 300
               // gold against a cost of 500 opens the gold dialog and changes nothing.
               if(InputState.pressed(65536)) {
                  if(!UnlockTable.isUnlocked(armIndex)) {
                     armLocked = true;
                  } else if(CGame.player.armLevels.getArmLevel(armIndex) < 5) {
                     if(CGame.player.armLevels.getArmCost(armIndex) > CGame.player.gold) {
                        notEnoughGold = true;
                     } else {
                        CGame.player.addGold(-CGame.player.armLevels.getArmCost(armIndex));
                        CGame.player.armLevels.upgrade(armIndex);
                        // Both save keys are written right after the purchase, so the gold and
                        // level are stored together.
                        SaveStore.setValue("LT_GDZW_PUB", 1);
                        SaveStore.setValue("LT_GDZW_ROL", SaveStore.slot);
                     }
                  } else {
                     CGame.showMessage = true;
                     CGame.message = "This Arm has reached the highest level!";
                  }
               }
            }
            break;
         // Skill upgrade screen. Same flow as screen 14, but the level and cost come from
         // skillLevels for the shown arm and skill, and the level is raised directly in the levels
         // table.
         case 15:
            if(notEnoughGold) {
               if(InputState.pressed(65536)) {
                  armUpgradeConfirm = true;
                  setScreen(10);
                  notEnoughGold = false;
               }

               if(InputState.pressed(131072)) {
                  notEnoughGold = false;
               }
            } else if(armLocked) {
               if(InputState.pressed(65536)) {
                  skillUpgradeConfirm = true;
                  setScreen(10);
                  shopPage = 1;
                  armLocked = false;
               }

               if(InputState.pressed(131072)) {
                  armLocked = false;
               }
            } else {
               if(InputState.pressed(131072)) {
                  setScreen(6);
               }

               if(InputState.pressed(65536)) {
                  if(!UnlockTable.isUnlocked(armIndex)) {
                     armLocked = true;
                  } else if(CGame.player.skillLevels.getLevel(armIndex, skillIndex) < 5) {
                     if(CGame.player.skillLevels.getCost(armIndex, skillIndex) > CGame.player.gold) {
                        notEnoughGold = true;
                     } else {
                        CGame.player.addGold(-CGame.player.skillLevels.getCost(armIndex, skillIndex));
                        CGame.player.skillLevels.levels[armIndex][skillIndex]++;
                        SaveStore.setValue("LT_GDZW_PUB", 1);
                        SaveStore.setValue("LT_GDZW_ROL", SaveStore.slot);
                        // Keys are cleared after a purchase, so the same press cannot buy again on
                        // the next frame.
                        InputState.clearKeys();
                     }
                  } else {
                     CGame.showMessage = true;
                     CGame.message = "This Skill  has reached the highest level!";
                  }
               }
            }
            break;
         default:
            break;
      }

   }

   /**
    * Switches to a screen and sets it up; the old screen is released first, so shared fields such
    * as armZones and animFrame can be reset and rebuilt for the new one.
    */
   public static void setScreen(int screen) {
      previousScreen = screenId;
      screenId = screen;
      // Release is skipped when the same screen is entered again and after close(), which set
      // previousScreen to -1; in those cases setup runs again without a release.
      if(previousScreen != screenId && previousScreen != -1) {
         leaveScreen(previousScreen);
      }

      needsRedraw = true;
      // Clearing keys stops the press that caused the switch from also acting on the new screen.
      InputState.clearKeys();
      switch(screenId) {
         case 0:
            currentPage = 0;
            pendingPage = 0;
            // The badge image is loaded only if it is not already held.
            if(rateBadge == null) {
               rateBadge = GameUtil.loadImage("rate", rateBadge);
            }
            break;
         case 2:
            // Screen 2 asks the ad library to show the pause ad and close the banner;
            // leaveScreen(2) shows the banner again.
            JoyAd4J2me.GetInstance().ShowAd("gamepause");
            JoyAd4J2me.GetInstance().CloseBannerAd();
            armIndex = CGame.selectedArm;
            focusIndex = CGame.selectedArm;
            // animation.bin is loaded once and then shared by screens 2, 3, 10 and 15 until
            // close() sets animLoaded again.
            if(animLoaded) {
               CGame.loadAnimations("animation.bin", null, CGame.armIds, CGame.animations, CGame.spriteBank, false);
               animLoaded = false;
            }

            armAnimation = CGame.animations[CGame.armIds[armIndex]];
            titleAnimation = CGame.animations[37];
            animFrame[0] = 0;
            animFrame[1] = 0;
            // Touch areas are built again on each entry, because leaving screen 2 disposes them.
            armZones = new TouchZones[5];
            skillZones = new Segment[3];

            for(int i = 0; i < 5; ++i) {
               armZones[i] = new TouchZones(armSlotCoords[i][0], armSlotCoords[i][1], armSlotCoords[i][2], armSlotCoords[i][3], armSlotCoords[i][4], armSlotCoords[i][5]);
            }

            for(int i = 0; i < 3; ++i) {
               skillZones[i] = new Segment(skillSlotCoords[i]);
            }

            skillIndex = 0;
            break;
         case 3:
            if(animLoaded) {
               CGame.loadAnimations("animation.bin", null, CGame.armIds, CGame.animations, CGame.spriteBank, false);
               animLoaded = false;
            }

            // Screen 3 uses animation 37 for both the direction intro and the choose animation,
            // and starts on the game's selected arm with both readiness flags cleared.
            armSelectAnimation = CGame.animations[37];
            armCursor = CGame.selectedArm;
            focusIndex = CGame.selectedArm;
            armDirection = 2;
            armSelectFrame[0] = 0;
            armSelectFrame[1] = 0;
            unlockFrameBuffer[0] = 0;
            unlockFrameBuffer[1] = 0;
            itemReady = false;
            unlockPending = false;
            break;
         case 4:
            // Only 0 and 1 are valid pages for screen 4; callers set subMenuState before or after
            // this call to pick one.
            if(subMenuState != 0 && subMenuState != 1) {
               subMenuState = 0;
            }

            subSubState = 0;
            break;
         case 5:
            // Values outside 0 to 4 are clamped before the score is derived, so the star loops
            // draw at most four stars.
            exitPhase = 0;
            if(exitStars < 0) {
               exitStars = 0;
            } else if(exitStars > 4) {
               exitStars = 4;
            }

            exitScore = exitStars * 100 * (CGame.currentStage + 2) / 2;
            exitTimer = 0;
            exitRevealCount = 0;
            exitFrame[0] = 0;
            exitFrame[1] = 0;
            // Entering the exit summary asks the ad library for the exit ad.
            JoyAd4J2me.GetInstance().ShowAd("gameexit");
            break;
         case 6:
            introShown = true;
            // Slot tables are built on each entry and set to null on leaving.
            stageSlots = new short[][]{{3, -2, 229, 10, -4, -156, 16, 180, -90}, {4, -26, 213, 11, -6, -174, 17, 170, -107}, {5, -11, 228, 12, -2, -156, 18, 163, -85}, {6, -6, 215, 13, -3, -172, 19, 170, -85}, {7, -28, 204, 14, -10, -184, 20, 170, -105}, {8, -25, 231, 9, -24, -153, 21, 160, -100}};
            chapterSlots = new short[][]{{2, -27, 168, 8, -24, -194, 15, 180, -90}, {3, -1, 187, 9, -4, -169, 16, 200, -95}, {4, -25, 153, 13, 0, -205, 17, 175, -102}, {5, -18, 183, 11, -5, -176, 18, 170, -103}, {6, 0, 192, 12, -4, -161, 19, 190, -90}};
            lastStage = -1;
            prevUpgradeFocus = -1;
            upgradeFocus = 0;
            // At least the first stage counts as unlocked.
            if(CGame.unlockedStages <= 0) {
               CGame.unlockedStages = 1;
            }

            // A value in saveData[62] at or above unlockedStages raises unlockedStages to that
            // value plus one, points currentStage at the newest stage, marks that many
            // stageUnlocked entries (at most 11) and clears the value so this runs once. For
            // example, 3 with unlockedStages 3 gives unlockedStages 4, currentStage 3 and entries
            // 0 to 3 set.
            if(CGame.saveData[62] >= CGame.unlockedStages) {
               CGame.unlockedStages = CGame.saveData[62] + 1;
               CGame.currentStage = CGame.unlockedStages - 1;
               if(CGame.unlockedStages == 11) {
                  CGame.unlockedStages = 12;
               }

               for(int i = 0; i < 11; ++i) {
                  if(i < CGame.unlockedStages) {
                     CGame.stageUnlocked[i] = true;
                  }
               }

               CGame.saveData[62] = 0;
            }

            // currentStage is zero-based and stageSelected one-based, so stage index 3 preselects
            // stage 4.
            stageSelected = CGame.currentStage + 1;
            // A flag of 1 in saveData[63] makes entry write all three save keys once and then
            // clears the flag.
            if(CGame.saveData[63] == 1) {
               CGame.saveData[63] = 0;
               SaveStore.setValue("LT_GDZW_ROL", SaveStore.slot);
               SaveStore.setValue("LT_GDZW_SEN", SaveStore.slot);
               SaveStore.setValue("LT_GDZW_PUB", 1);
            }

            // A preselected stage from 7 up swaps the page offsets so the second page is shown.
            if(stageSelected > 6) {
               stageScrollX = -395;
               chapterScrollX = 1;
            }
            break;
         case 9:
            saveSlot = 0;
            saveMenuState = 0;
            break;
         case 10:
            // The game state on entry is kept so the back key can restore it.
            savedState = CGame.state;
            shopItem = -1;
            shopPage = 0;
            shopArm = armIndex;
            if(animLoaded) {
               CGame.loadAnimations("animation.bin", null, CGame.armIds, CGame.animations, CGame.spriteBank, false);
               animLoaded = false;
            }

            armAnimation = CGame.animations[CGame.armIds[shopArm]];
            break;
         case 14:
            // The arm upgrade screen starts on arm 0 and builds only the arm touch areas.
            armIndex = 0;
            armZones = new TouchZones[5];

            for(int i = 0; i < 5; ++i) {
               armZones[i] = new TouchZones(armSlotCoords[i][0], armSlotCoords[i][1], armSlotCoords[i][2], armSlotCoords[i][3], armSlotCoords[i][4], armSlotCoords[i][5]);
            }
            break;
         case 15:
            // The skill upgrade screen starts on the selected arm and prepares the same animations
            // and touch areas as screen 2.
            armIndex = CGame.selectedArm;
            focusIndex = CGame.selectedArm;
            if(animLoaded) {
               CGame.loadAnimations("animation.bin", null, CGame.armIds, CGame.animations, CGame.spriteBank, false);
               animLoaded = false;
            }

            armAnimation = CGame.animations[CGame.armIds[armIndex]];
            titleAnimation = CGame.animations[37];
            animFrame[0] = 0;
            animFrame[1] = 0;
            armZones = new TouchZones[5];
            skillZones = new Segment[3];

            for(int i = 0; i < 5; ++i) {
               armZones[i] = new TouchZones(armSlotCoords[i][0], armSlotCoords[i][1], armSlotCoords[i][2], armSlotCoords[i][3], armSlotCoords[i][4], armSlotCoords[i][5]);
            }

            for(int i = 0; i < 3; ++i) {
               skillZones[i] = new Segment(skillSlotCoords[i]);
            }

            skillIndex = 0;
            break;
         default:
            break;
      }

   }

   /**
    * Touch handling for the current screen. Many regions just call game.keyPressed with a key code
    * so that update() runs the action; others change the screen's fields directly and return
    * early, so one touch has one effect.
    */
   public static void handlePointer(CGame game, int x, int y) {
      switch(screenId) {
         case 0:
            // The rate-badge corner asks the platform to open a store page; any exception from the
            // request is ignored.
            if(GameUtil.inRect(x, y, new short[]{301, 205, 400, 240})) {
               try {
                  CMIDlet.instance.platformRequest("http://play.google.com/store/apps/details?id=APP_ID_PLACEHOLDER");
               } catch (Exception e) {
               }
            }

            // Touching a tab chooses page i + 1 for the next update(); touching the current tab
            // does nothing, and any tab hit ends the method.
            for(int i = 0; i < mainMenuSlots.length; ++i) {
               if(TextRenderer.hitTest(0, mainMenuSlots[i], x, y)) {
                  if(i + 1 != currentPage) {
                     pendingPage = i + 1;
                     Sound.play(19, 1);
                  }
                  return;
               }
            }

            // Element 3 of layer 0 sends key code 7, the same code the top-left corner sends on
            // other screens.
            if(TextRenderer.hitTest(0, 3, x, y)) {
               game.keyPressed(7);
            }
            break;
         case 1:
            handleMenuTouch(game, x, y);
            break;
         case 2:
            handleMenuTouch(game, x, y);

            // Arm areas are tested first. Choosing a new arm swaps its animation, resets the skill
            // and returns, so the same touch cannot also choose a skill.
            for(int i = 0; i < 5; ++i) {
               if(armZones[i].contains(new Vec2(x, y)) && armIndex != i) {
                  armIndex = (short)i;
                  armAnimation = CGame.animations[CGame.armIds[armIndex]];
                  animFrame[0] = 0;
                  animFrame[1] = 0;
                  focusIndex = armIndex;
                  skillIndex = 0;
                  return;
               }
            }

            // Choosing a new skill sets both frame cursors, here and in PlayerActor, to {0, 1}.
            for(int i = 0; i < 3; ++i) {
               if(skillZones[i].contains(new Vec2(x, y)) && skillIndex != i) {
                  skillIndex = (short)i;
                  PlayerActor.armFrame[0] = 0;
                  PlayerActor.armFrame[1] = 1;
                  animFrame[0] = 0;
                  animFrame[1] = 1;
                  break;
               }
            }
            break;
         case 3:
            // A shown message takes one touch to dismiss before anything else reacts.
            if(CGame.showMessage) {
               CGame.showMessage = false;
               return;
            }

            // Touches count only after both intro animations have finished. The regions send key 1
            // or 2 to move the cursor and key 5 from two areas.
            if(listReady && itemReady) {
               handleMenuTouch(game, x, y);
               if(GameUtil.inRect(x, y, new short[]{90, 11, 180, 56})) {
                  game.keyPressed(1);
               } else if(GameUtil.inRect(x, y, new short[]{90, 111, 188, 165})) {
                  game.keyPressed(2);
               } else if(GameUtil.inRect(x, y, new short[]{103, 67, 240, 99})) {
                  game.keyPressed(5);
               } else if(GameUtil.inRect(x, y, new short[]{260, 95, 367, 218})) {
                  game.keyPressed(5);
               }
            }
            break;
         case 4:
            switch(subMenuState) {
               case 0:
                  handleMenuTouch(game, x, y);
                  break;
               case 1:
                  switch(subSubState) {
                     case 0:
                        handleMenuTouch(game, x, y);
                        // Options buttons: help loads its content, two regions open the yes/no
                        // questions, and the two music buttons each work only in the opposite
                        // paused state. Setting paused starts track currentLevel % 3 + 2, so level
                        // 4 plays track 3.
                        if(GameUtil.inRect(x, y, new short[]{100, 26, 158, 48})) {
                           subSubState = 1;
                           MenuScreen.loadHelp();
                        } else if(GameUtil.inRect(x, y, new short[]{78, 108, 180, 132})) {
                           subSubState = 3;
                        } else if(GameUtil.inRect(x, y, new short[]{78, 148, 180, 170})) {
                           subSubState = 4;
                        } else if(GameUtil.inRect(x, y, new short[]{64, 70, 124, 90}) && !CGame.paused) {
                           CGame.paused = true;
                           MusicPlayer.play(CGame.currentLevel % 3 + 2);
                        } else if(GameUtil.inRect(x, y, new short[]{169, 70, 228, 90}) && CGame.paused) {
                           CGame.paused = false;
                           MusicPlayer.stop();
                           Sound.stopAll();
                        }
                        break;
                     case 1:
                        // A touch anywhere on the 400 × 240 area closes help and releases its
                        // content.
                        if(GameUtil.inRect(x, y, new short[]{0, 0, 400, 240})) {
                           MenuScreen.releaseHelp();
                           subSubState = 0;
                        }
                        break;
                     case 3:
                     case 4:
                        // The dialog's elements 3 and 4 on layer 11 send key codes 6 and 7 to
                        // update().
                        if(TextRenderer.hitTest(11, 3, x, y)) {
                           game.keyPressed(6);
                        }

                        if(TextRenderer.hitTest(11, 4, x, y)) {
                           game.keyPressed(7);
                        }
                        break;
                     default:
                        break;
                  }
                  break;
               default:
                  break;
            }
            break;
         case 5:
            // The exit summary's element 1 sends key code 53.
            if(TextRenderer.hitTest(5, 1, x, y)) {
               game.keyPressed(53);
            }
            break;
         case 6:
            // The first touch after entering the map only dismisses the intro overlay.
            if(introShown) {
               if(GameUtil.inRect(x, y, new short[]{0, 0, 400, 240})) {
                  introShown = false;
               }
               break;
            }

            if(CGame.showMessage) {
               CGame.showMessage = false;
               return;
            }

            // Map effects are advanced before the hit tests on each touch.
            MenuEffects.update();

            for(int i = 0; i < 6; ++i) {
               // Touch x is shifted by the page offset, so the labels are tested in page
               // coordinates. Stage i becomes stage i + 1, and lastStage keeps the old choice, so
               // touching the same stage twice makes them equal for update().
               if(TextRenderer.hitTest(6, stageSlots[i][6], x - stageScrollX, y)) {
                  lastStage = stageSelected;
                  stageSelected = i + 1;
                  prevUpgradeFocus = -1;
                  upgradeFocus = 0;
                  return;
               }
            }

            for(int i = 0; i < 5; ++i) {
               // Second-page labels map to stages 7 to 11 in the same way.
               if(TextRenderer.hitTest(13, chapterSlots[i][6], x - chapterScrollX, y)) {
                  lastStage = stageSelected;
                  stageSelected = i + 6 + 1;
                  prevUpgradeFocus = -1;
                  upgradeFocus = 0;
                  return;
               }
            }

            if(GameUtil.inRect(x, y, new short[]{0, 0, 50, 40})) {
               game.keyPressed(7);
            } else if(GameUtil.inRect(x, y, new short[]{76, 203, 180, 228})) {
               // The old focus is saved before the new one is set: the first touch on a button
               // leaves them different, and a second touch on the same button makes them equal.
               prevUpgradeFocus = upgradeFocus;
               upgradeFocus = 1;
            } else if(GameUtil.inRect(x, y, new short[]{230, 203, 332, 228})) {
               prevUpgradeFocus = upgradeFocus;
               upgradeFocus = 2;
            } else {
               // A touch on no control clears both the stage and the upgrade choices.
               prevUpgradeFocus = -1;
               upgradeFocus = 0;
               lastStage = -1;
               stageSelected = 0;
            }
            break;
         case 9:
            // While a notice is pending, any touch sends key 5 so update() can clear it.
            if(confirmPending) {
               game.keyPressed(5);
            } else {
               switch(saveMenuState) {
                  case 1:
                     if(deleteConfirm) {
                        if(TextRenderer.hitTest(11, 3, x, y)) {
                           game.keyPressed(6);
                        } else if(TextRenderer.hitTest(11, 4, x, y)) {
                           game.keyPressed(7);
                        }
                     } else {
                        // This region sends key code 48, separate from the slot taps below.
                        if(GameUtil.inRect(x, y, new short[]{220, 185, 330, 204})) {
                           game.keyPressed(48);
                        }

                        if(GameUtil.inRect(x, y, new short[]{0, 0, 50, 40})) {
                           game.keyPressed(7);
                           return;
                        }

                        // Tapping the highlighted slot sends key 5 to open it; tapping another
                        // slot only moves the highlight, with a sound.
                        for(int i = 0; i < 3; ++i) {
                           if(TextRenderer.hitTest(9, i + 2, x, y) && !deleteConfirm) {
                              if(saveSlot == i) {
                                 game.keyPressed(5);
                              } else {
                                 saveSlot = (byte)i;
                                 Sound.play(19, 1);
                              }
                              break;
                           }
                        }
                     }
                     break;
                  default:
                     break;
               }
            }
            break;
         case 10:
            // Shop header: element 8 sends key 7; element 7 adds 400 gems, capped at 99999, and
            // writes the save key. For example, 99800 becomes 100200 and is then set to 99999.
            if(TextRenderer.hitTest(10, 8, x, y)) {
               game.keyPressed(7);
            } else if(TextRenderer.hitTest(10, 7, x, y)) {
               GemWallet.gems += 400;
               if(GemWallet.gems >= 99999) {
                  GemWallet.gems = 99999;
               }

               SaveStore.setValue("LT_GDZW_PUB", 1);
            } else {
               switch(shopPage) {
                  case 0:
                     // Item elements 9 to 13 are tested with y moved up by 20. A second tap on the
                     // focused item sends key 5, and a touch that hits no item clears the focus.
                     for(int i = 0; i < 5; ++i) {
                        if(TextRenderer.hitTest(10, i + 9, x, y - 20)) {
                           if(shopItem == i) {
                              game.keyPressed(5);
                           } else {
                              shopItem = (byte)i;
                           }
                           return;
                        }
                     }

                     shopItem = -1;
                     break;
                  case 1:
                     // Arm elements 14 to 17 choose shop arms 1 to 4. A second tap on the same arm
                     // sends key 5; a new arm restarts its animation on skill 0.
                     for(int i = 0; i < 4; ++i) {
                        if(TextRenderer.hitTest(10, i + 14, x, y)) {
                           if(shopArm == i + 1) {
                              game.keyPressed(5);
                           } else {
                              shopArm = (short)(i + 1);
                              shopSkill = 0;
                              armAnimation = CGame.animations[CGame.armIds[shopArm]];
                              animFrame[0] = 0;
                              animFrame[1] = 0;
                           }
                           return;
                        }
                     }

                     // Skill elements 18 to 20 set the shown skill directly.
                     for(int i = 0; i < 3; ++i) {
                        if(TextRenderer.hitTest(10, i + 18, x, y)) {
                           shopSkill = (short)i;
                           break;
                        }
                     }
                     break;
                  default:
                     break;
               }
            }
            break;
         case 14:
            // Arm upgrade touches: a shown message is dismissed first, then any open dialog takes
            // its two buttons, and otherwise the corner, the upgrade button and the arm areas are
            // checked.
            if(CGame.showMessage) {
               CGame.showMessage = false;
            } else if(notEnoughGold || armLocked) {
               if(TextRenderer.hitTest(11, 3, x, y)) {
                  game.keyPressed(6);
               }

               if(TextRenderer.hitTest(11, 4, x, y)) {
                  game.keyPressed(7);
               }
            } else {
               if(GameUtil.inRect(x, y, new short[]{0, 0, 50, 40})) {
                  game.keyPressed(7);
               }

               if(GameUtil.inRect(x, y, new short[]{255, 170, 358, 196})) {
                  game.keyPressed(6);
               }

               for(int i = 0; i < 5; ++i) {
                  // Areas are tested with the touch shifted by (+50, -30); choosing another arm
                  // clears itemReady so its name cell slides in again.
                  if(armZones[i].contains(new Vec2(x + 50, y - 30)) && armIndex != i) {
                     armIndex = (short)i;
                     itemReady = false;
                     break;
                  }
               }
            }
            break;
         case 15:
            // The skill upgrade touches follow the same order as screen 14, with its own upgrade
            // button area.
            if(CGame.showMessage) {
               CGame.showMessage = false;
            } else if(notEnoughGold || armLocked) {
               if(TextRenderer.hitTest(11, 3, x, y)) {
                  game.keyPressed(6);
               }

               if(TextRenderer.hitTest(11, 4, x, y)) {
                  game.keyPressed(7);
               }
            } else {
               if(GameUtil.inRect(x, y, new short[]{0, 0, 50, 40})) {
                  game.keyPressed(7);
               }

               if(GameUtil.inRect(x, y, new short[]{278, 190, 380, 215})) {
                  game.keyPressed(6);
               }

               for(int i = 0; i < 5; ++i) {
                  if(armZones[i].contains(new Vec2(x + 50, y - 30)) && armIndex != i) {
                     armIndex = (short)i;
                     armAnimation = CGame.animations[CGame.armIds[armIndex]];
                     animFrame[0] = 0;
                     animFrame[1] = 0;
                     focusIndex = armIndex;
                     skillIndex = 0;
                     return;
                  }
               }

               for(int i = 0; i < 3; ++i) {
                  // Skill areas are tested with y shifted by -30; arm changes return first, so one
                  // touch cannot choose both an arm and a skill.
                  if(skillZones[i].contains(new Vec2(x, y - 30)) && skillIndex != i) {
                     skillIndex = (short)i;
                     PlayerActor.armFrame[0] = 0;
                     PlayerActor.armFrame[1] = 1;
                     animFrame[0] = 0;
                     animFrame[1] = 1;
                     break;
                  }
               }
            }
            break;
         default:
            break;
      }

   }

   /**
    * Paints the current screen. Several branches also advance animation cursors and set readiness
    * flags here, so the entry animations move forward only while this method keeps being called.
    */
   public static void render(Graphics g) {
      switch(screenId) {
         case 0:
            UiRenderer.drawSprite(g, 0, 2);
            g.drawImage(rateBadge, 310, 210, 0);
            break;
         case 1: {
            UiRenderer.drawSprite(g, 1, 1);
            // Stats are refreshed before they are read; the attack-type values shown are base
            // stats plus the selected arm's bonus from armLevels.
            CGame.player.refreshStats();
            TextRenderer.drawTextAt(g, new StringBuffer().append(CGame.player.baseStats[2]).append("/").append(CGame.player.baseStats[3]).toString(), 135, 37, Graphics.LEFT | Graphics.TOP);
            TextRenderer.drawTextAt(g, new StringBuffer().append("").append(CGame.player.baseStats[6] + CGame.player.armLevels.armStats(CGame.selectedArm)[0]).toString(), 135, 67, Graphics.LEFT | Graphics.TOP);
            TextRenderer.drawTextAt(g, new StringBuffer().append("").append(CGame.player.baseStats[7] + CGame.player.armLevels.armStats(CGame.selectedArm)[1]).toString(), 135, 93, Graphics.LEFT | Graphics.TOP);
            TextRenderer.drawTextAt(g, new StringBuffer().append("").append(CGame.player.baseStats[8] + CGame.player.armLevels.armStats(CGame.selectedArm)[2]).toString(), 135, 118, Graphics.LEFT | Graphics.TOP);
            TextRenderer.drawTextAt(g, new StringBuffer().append("").append(CGame.player.baseStats[0]).toString(), 205, 137, Graphics.LEFT | Graphics.TOP);
            String goldText = new StringBuffer().append("").append(CGame.player.gold).toString();
            UiRenderer.drawSpriteAt(g, 3, 19, -215, 66);
            TextRenderer.drawTextAt(g, goldText, 110, 159, Graphics.LEFT | Graphics.TOP);
            break;
         }
         case 2:
            UiRenderer.drawSprite(g, 2, 1);
            UiRenderer.drawSpriteAt(g, 2, armIconFrames[armIndex], 0, 0);
            // The skill highlight sits at the skill rectangle's corner moved by (+67, -140).
            UiRenderer.drawSpriteAt(g, 2, 9, skillSlotCoords[skillIndex][0] + 67, skillSlotCoords[skillIndex][1] - 140);
            // The title animation steps forward only until listReady is set and then holds its
            // frame; its end is what makes listReady true.
            if(titleAnimation != null) {
               titleAnimation.draw(g, 0, titleFrame[0], 340, 96, false);
               if(!listReady) {
                  titleAnimation.setFrame((short)0, titleFrame);
               }

               if(titleAnimation.isFinished(0, titleFrame)) {
                  listReady = true;
               }
            }

            if(armAnimation != null && listReady) {
               int animId;
               // Skills 0 and 1 play animations 22 and 23. Skill 2 plays animation 0 with a
               // PlayerActor arm overlay drawn under it for most arms and over it for arm 2, and
               // arm 2's overlay is placed 20 pixels lower.
               if(skillIndex == 2) {
                  if(focusIndex != 2) {
                     PlayerActor.drawArm(g, 330, 143, focusIndex);
                     animId = 0;
                  } else {
                     animId = 0;
                  }
               } else {
                  animId = skillIndex + 22;
               }

               armAnimation.draw(g, animId, animFrame[0], 330, 140, false);
               armAnimation.setFrame((short)animId, animFrame);
               if(skillIndex == 2 && focusIndex == 2) {
                  PlayerActor.drawArm(g, 330, 163, focusIndex);
               }
            }

            // Arm 4's third skill text ends with a computed percentage of (level - 1) × 2 + 5; the
            // subtraction binds before the shift, so level 3 gives 9%.
            if(armIndex == 4 && skillIndex == 2) {
               GameUtil.drawWrappedText(g, new StringBuffer().append(TextTable.descriptions[armIndex][skillIndex]).append((CGame.player.skillLevels.getLevel(armIndex, 2) - 1 << 1) + 5).append("% with just one shot).").toString(), 100, 43, 140, 80, Graphics.HCENTER | Graphics.VCENTER);
            } else {
               GameUtil.drawWrappedText(g, TextTable.descriptions[armIndex][skillIndex], 100, 43, 140, 80, Graphics.HCENTER | Graphics.VCENTER);
            }

            // Unlocked arms show the skill level; locked ones show the lock sprite instead.
            if(UnlockTable.isUnlocked(armIndex)) {
               UiRenderer.drawSpriteAt(g, 3, 18, -150, 50);
               TextRenderer.drawTextAt(g, new StringBuffer().append("").append(CGame.player.skillLevels.levels[armIndex][skillIndex]).toString(), 210, 143, Graphics.HCENTER | Graphics.TOP);
            } else {
               UiRenderer.drawSpriteAt(g, 6, 2, 240, 60);
            }
            break;
         case 3:
            // The name cell slides in only after the direction animation has finished, and
            // itemReady is set when the slide ends.
            if(!itemReady && listReady && TextRenderer.animateCell(g, 12, focusIndex + 1, 200, 10, 100, 10, 0, 0, -5, 0, false, false)) {
               itemReady = true;
            }

            if(armSelectAnimation != null) {
               // The direction animation steps forward only until listReady is set and then holds
               // its frame.
               armSelectAnimation.draw(g, armDirection, armSelectFrame[0], 200, 90, false);
               if(!listReady) {
                  armSelectAnimation.setFrame((short)armDirection, armSelectFrame);
               }

               if(armSelectAnimation.isFinished(armDirection, armSelectFrame)) {
                  listReady = true;
               }
            }

            if(listReady && itemReady) {
               // Three arm icons are drawn: the next arm with its even frame, the cursor arm with
               // its odd frame, and the previous arm. For cursor 4, that is arm 0 with frame 8,
               // frame 17, and arm 3 with frame 14.
               UiRenderer.drawSpriteAt(g, 3, armSelectIconFrames[(armCursor + 1) % 5 << 1], -3, 4);
               UiRenderer.drawSpriteAt(g, 3, armSelectIconFrames[(armCursor << 1) + 1], 27, -34);
               UiRenderer.drawSpriteAt(g, 3, armSelectIconFrames[(armCursor + 5 - 1) % 5 << 1], -3, -70);
               UiRenderer.drawSpriteAt(g, 12, focusIndex + 1, 110, 10);
               if(UnlockTable.isUnlocked(armCursor)) {
                  UiRenderer.drawSpriteAt(g, 3, 18, -210, 60);
                  TextRenderer.drawTextAt(g, new StringBuffer().append("").append(CGame.player.armLevels.getArmLevel(armCursor)).toString(), 140, 153, Graphics.LEFT | Graphics.TOP);
               } else {
                  UiRenderer.drawSpriteAt(g, 6, 2, 170, 65);
               }
            }

            // The choose animation plays once and clears unlockPending when it ends.
            if(unlockPending) {
               armSelectAnimation.draw(g, 3, unlockFrameBuffer[0], 315, 150, false);
               armSelectAnimation.setFrame((short)3, unlockFrameBuffer);
               if(armSelectAnimation.isFinished(3, unlockFrameBuffer)) {
                  unlockPending = false;
               }
            }

            // The screen frame is drawn last, so it covers the animations.
            UiRenderer.drawSprite(g, 3, 1);
            break;
         case 4:
            switch(subMenuState) {
               case 0: {
                  UiRenderer.drawSprite(g, 4, 1);
                  TextRenderer.drawTextAt(g, new StringBuffer().append("").append(CGame.player.statValues[1]).toString(), 175, 47, Graphics.LEFT | Graphics.TOP);
                  TextRenderer.drawTextAt(g, new StringBuffer().append("").append(CGame.player.statValues[3]).toString(), 175, 77, Graphics.LEFT | Graphics.TOP);
                  // Times are split into hours, minutes and seconds, and each part below 10 gets a
                  // leading zero, so 5 shows as "05".
                  int hours = GameUtil.timePart((byte)2, CGame.player.elapsedTime);
                  int minutes = GameUtil.timePart((byte)1, CGame.player.elapsedTime);
                  int seconds = GameUtil.timePart((byte)0, CGame.player.elapsedTime);
                  String elapsedText = new StringBuffer().append(hours > 9?new StringBuffer().append("").append(hours).toString():new StringBuffer().append("0").append(hours).toString()).append(":").append(minutes > 9?new StringBuffer().append("").append(minutes).toString():new StringBuffer().append("0").append(minutes).toString()).append(":").append(seconds > 9?new StringBuffer().append("").append(seconds).toString():new StringBuffer().append("0").append(seconds).toString()).toString();
                  TextRenderer.drawTextAt(g, elapsedText, 175, 112, Graphics.LEFT | Graphics.TOP);
                  int bestHours = GameUtil.timePart((byte)2, CGame.player.statValues[0]);
                  int bestMinutes = GameUtil.timePart((byte)1, CGame.player.statValues[0]);
                  int bestSeconds = GameUtil.timePart((byte)0, CGame.player.statValues[0]);
                  String bestText = new StringBuffer().append(bestHours > 9?new StringBuffer().append("").append(bestHours).toString():new StringBuffer().append("0").append(bestHours).toString()).append(":").append(bestMinutes > 9?new StringBuffer().append("").append(bestMinutes).toString():new StringBuffer().append("0").append(bestMinutes).toString()).append(":").append(bestSeconds > 9?new StringBuffer().append("").append(bestSeconds).toString():new StringBuffer().append("0").append(bestSeconds).toString()).toString();
                  TextRenderer.drawTextAt(g, bestText, 175, 142, Graphics.LEFT | Graphics.TOP);
                  break;
               }
               case 1:
                  UiRenderer.drawSprite(g, 4, 2);
                  // The pause indicator sprite follows CGame.paused.
                  if(CGame.paused) {
                     UiRenderer.drawSpriteAt(g, 4, 3, -55, 0);
                  } else {
                     UiRenderer.drawSpriteAt(g, 4, 4, -55, 0);
                  }

                  switch(subSubState) {
                     case 1:
                        MenuScreen.paintHelp(g);
                        break;
                     case 3:
                        renderLayer(g, 11);
                        UiRenderer.drawAnimatedText(g, "Back to Chapter Menu?", 11, 2, Graphics.HCENTER | Graphics.VCENTER, 62203, -1, 0);
                        break;
                     case 4:
                        renderLayer(g, 11);
                        UiRenderer.drawAnimatedText(g, "Back to Main Menu?", 11, 2, Graphics.HCENTER | Graphics.VCENTER, 62203, -1, 0);
                        break;
                     default:
                        break;
                  }
                  break;
               default:
                  break;
            }
            break;
         case 5:
            renderExit(g);
            break;
         case 6:
            renderChapterMap(g);
            break;
         case 9:
            renderSave(g);
            break;
         case 10:
            // The shop background comes first; page 0 adds the list, the focus highlight for items
            // 0 to 4, and the gem count when it is not negative.
            UiRenderer.drawSprite(g, 0, 1);
            switch(shopPage) {
               case 0:
                  UiRenderer.drawSprite(g, 10, 6);
                  if(shopItem != -1) {
                     UiRenderer.drawSpriteAt(g, 10, shopItem + 21, 10, 8);
                  }

                  UiRenderer.drawSpriteAt(g, 10, 1, 10, 12);
                  if(GemWallet.gems >= 0) {
                     TextRenderer.drawTextAt(g, new StringBuffer().append("").append(GemWallet.gems).toString(), 61, 5, Graphics.LEFT | Graphics.TOP);
                  }
                  break;
               case 1: {
                  // Page 1's background frame is shopArm + 1, so arms 1 to 4 use frames 2 to 5.
                  UiRenderer.drawSprite(g, 10, shopArm + 2 - 1);
                  if(GemWallet.gems >= 0) {
                     TextRenderer.drawTextAt(g, new StringBuffer().append("").append(GemWallet.gems).toString(), 61, 5, Graphics.LEFT | Graphics.TOP);
                  }

                  int animId;
                  // Same choice of animation and overlay order as screen 2, with the shop's arm
                  // and skill.
                  if(shopSkill == 2) {
                     if(shopArm != 2) {
                        PlayerActor.drawArm(g, 315, 152, shopArm);
                        animId = 0;
                     } else {
                        animId = 0;
                     }
                  } else {
                     animId = shopSkill + 22;
                  }

                  armAnimation.draw(g, animId, animFrame[0], 315, 150, false);
                  armAnimation.setFrame((short)animId, animFrame);
                  if(shopSkill == 2 && shopArm == 2) {
                     PlayerActor.drawArm(g, 315, 152, shopArm);
                  }

                  if(shopArm == 4 && shopSkill == 2) {
                     GameUtil.drawWrappedText(g, new StringBuffer().append(TextTable.descriptions[shopArm][shopSkill]).append((CGame.player.skillLevels.getLevel(shopArm, 2) - 1 << 1) + 5).append("% with just one shot).").toString(), 100, 40, 140, 80, Graphics.HCENTER | Graphics.VCENTER);
                  } else {
                     GameUtil.drawWrappedText(g, TextTable.descriptions[shopArm][shopSkill], 100, 40, 140, 80, Graphics.HCENTER | Graphics.VCENTER);
                  }

                  // The skill highlight moves by (+73, -143) from the skill rectangle.
                  UiRenderer.drawSpriteAt(g, 2, 9, skillSlotCoords[shopSkill][0] + 73, skillSlotCoords[shopSkill][1] - 143);
                  break;
               }
               default:
                  break;
            }
            break;
         case 14:
            // The arm's name cell slides in until itemReady is set, and is then drawn still.
            if(!itemReady && TextRenderer.animateCell(g, 12, armIndex + 1, 200, 10, 110, 10, 0, 0, -5, 0, false, false)) {
               itemReady = true;
            }

            if(itemReady) {
               UiRenderer.drawSpriteAt(g, 12, armIndex + 1, 110, 10);
            }

            if(UnlockTable.isUnlocked(armIndex)) {
               UiRenderer.drawSpriteAt(g, 3, 18, -220, 110);
               TextRenderer.drawTextAt(g, new StringBuffer().append("").append(CGame.player.armLevels.getArmLevel(armIndex)).toString(), 130, 203, Graphics.LEFT | Graphics.TOP);
               // The cost is hidden once the arm is at level 5, the limit update() enforces.
               if(CGame.player.armLevels.getArmLevel(armIndex) != 5) {
                  UiRenderer.drawSpriteAt(g, 3, 19, -130, 110);
                  TextRenderer.drawTextAt(g, new StringBuffer().append("").append(CGame.player.armLevels.getArmCost(armIndex)).toString(), 190, 203, Graphics.LEFT | Graphics.TOP);
               }
            } else {
               UiRenderer.drawSpriteAt(g, 6, 2, 165, 120);
            }

            UiRenderer.drawTextCell(g, 6, 22, 380, 40, true);
            // Attack values are base stats plus the bonus of the arm being browsed, not of the
            // selected arm.
            TextRenderer.drawTextAt(g, new StringBuffer().append("").append(CGame.player.baseStats[6] + CGame.player.armLevels.armStats(armIndex)[0]).toString(), 120, 102, Graphics.LEFT | Graphics.TOP);
            TextRenderer.drawTextAt(g, new StringBuffer().append("").append(CGame.player.baseStats[7] + CGame.player.armLevels.armStats(armIndex)[1]).toString(), 120, 132, Graphics.LEFT | Graphics.TOP);
            TextRenderer.drawTextAt(g, new StringBuffer().append("").append(CGame.player.baseStats[8] + CGame.player.armLevels.armStats(armIndex)[2]).toString(), 120, 162, Graphics.LEFT | Graphics.TOP);
            UiRenderer.drawSpriteAt(g, 14, armIndex + 1, 0, 30);
            // The dialogs are drawn last, over the screen, with the player's current gold in the
            // gold message.
            if(notEnoughGold) {
               renderLayer(g, 11);
               UiRenderer.drawCenteredText(g, new StringBuffer().append("You only have ").append(CGame.player.gold).append(" golds now. Go to buy more golds in Shop?").toString(), 11, 2, 8, 16777215);
            }

            if(armLocked) {
               renderLayer(g, 11);
               UiRenderer.drawCenteredText(g, "This Arm is unavailable now, do you want to buy it in Shop?", 11, 2, 8, 16777215);
            }
            break;
         case 15:
            UiRenderer.drawSpriteAt(g, 15, armIndex + 1, 0, 30);
            // The skill highlight uses the same shift as the touch areas here: 30 pixels lower
            // than the unshifted position.
            UiRenderer.drawSpriteAt(g, 2, 9, skillSlotCoords[skillIndex][0] + 73, skillSlotCoords[skillIndex][1] - 139 + 30);
            if(titleAnimation != null) {
               titleAnimation.draw(g, 0, titleFrame[0], 340, 96, false);
               if(!listReady) {
                  titleAnimation.setFrame((short)0, titleFrame);
               }

               if(titleAnimation.isFinished(0, titleFrame)) {
                  listReady = true;
               }
            }

            if(armAnimation != null && listReady) {
               int animId;
               if(skillIndex == 2) {
                  if(focusIndex != 2) {
                     PlayerActor.drawArm(g, 330, 153, focusIndex);
                     animId = 0;
                  } else {
                     animId = 0;
                  }
               } else {
                  animId = skillIndex + 22;
               }

               armAnimation.draw(g, animId, animFrame[0], 330, 150, false);
               armAnimation.setFrame((short)animId, animFrame);
               if(skillIndex == 2 && focusIndex == 2) {
                  PlayerActor.drawArm(g, 330, 153, focusIndex);
               }
            }

            // The skill level is shown for unlocked arms, and its cost only below level 5.
            if(UnlockTable.isUnlocked(armIndex)) {
               UiRenderer.drawSpriteAt(g, 3, 18, -220, 120);
               TextRenderer.drawTextAt(g, new StringBuffer().append(CGame.player.skillLevels.getLevel(armIndex, skillIndex)).append("").toString(), 127, 213, Graphics.LEFT | Graphics.TOP);
               if(CGame.player.skillLevels.getLevel(armIndex, skillIndex) != 5) {
                  UiRenderer.drawSpriteAt(g, 3, 19, -135, 120);
                  TextRenderer.drawTextAt(g, new StringBuffer().append("").append(CGame.player.skillLevels.getCost(armIndex, skillIndex)).toString(), 185, 212, Graphics.LEFT | Graphics.TOP);
               }
            } else {
               UiRenderer.drawSpriteAt(g, 6, 2, 215, 130);
            }

            UiRenderer.drawTextCell(g, 6, 23, 400, 0, true);
            if(armIndex == 4 && skillIndex == 2) {
               GameUtil.drawWrappedText(g, new StringBuffer().append(TextTable.descriptions[armIndex][skillIndex]).append((CGame.player.skillLevels.getLevel(armIndex, 2) - 1 << 1) + 5).append("% with just one shot).").toString(), 100, 77, 140, 80, Graphics.HCENTER | Graphics.VCENTER);
            } else {
               GameUtil.drawWrappedText(g, TextTable.descriptions[armIndex][skillIndex], 100, 77, 140, 80, Graphics.HCENTER | Graphics.VCENTER);
            }

            if(notEnoughGold) {
               renderLayer(g, 11);
               UiRenderer.drawCenteredText(g, new StringBuffer().append("You only have ").append(CGame.player.gold).append(" golds now. Go to buy more golds in Shop?").toString(), 11, 2, 8, 16777215);
            }

            if(armLocked) {
               renderLayer(g, 11);
               UiRenderer.drawCenteredText(g, "This Arm is unavailable now, do you want to buy it in Shop?", 11, 2, 8, 16777215);
            }
            break;
         default:
            break;
      }

   }

   /**
    * Draws every element of one UI layer in index order, so later elements cover earlier ones.
    */
   public static void renderLayer(Graphics g, int layer) {
      int count = UiRenderer.uiData[layer].length;

      for(int i = 0; i < count; ++i) {
         UiRenderer.drawSprite(g, layer, i);
      }

   }

   /**
    * Same as renderLayer, with each element moved by x, y.
    */
   public static void renderLayerAt(Graphics g, int layer, int x, int y) {
      for(int i = 0; i < UiRenderer.uiData[layer].length; ++i) {
         UiRenderer.drawSpriteAt(g, layer, i, x, y);
      }

   }

   /**
    * Resets the focused arm and replays the header's slide-in.
    */
   public static void resetFocus() {
      focusIndex = 0;
      needsRedraw = true;
   }

   /**
    * Releases what a screen set up and resets its selection fields, so the next setScreen starts
    * from known values. Screens 2 and 9 show the banner ad again, since entering them closed it.
    */
   private static void leaveScreen(int screen) {
      InputState.clearKeys();
      switch(screen) {
         case 0:
            rateBadge = null;
            break;
         case 2:
            JoyAd4J2me.GetInstance().ShowBannerAd();
            armAnimation = null;
            titleAnimation = null;
            armIndex = 0;
            skillIndex = 0;
            focusIndex = 0;

            for(int i = 0; i < 5; ++i) {
               // Slots are checked for null before disposal, since leaving screen 2 nulls them.
               if(armZones[i] != null) {
                  armZones[i].dispose();
                  armZones[i] = null;
               }
            }

            for(int i = 0; i < 3; ++i) {
               if(skillZones[i] != null) {
                  skillZones[i].dispose();
                  skillZones[i] = null;
               }
            }

            animFrame[0] = 0;
            animFrame[1] = 0;
            listReady = false;
            break;
         case 3:
            armSelectAnimation = null;
            listReady = false;
            armCursor = 0;
            focusIndex = 0;
            break;
         case 6:
            stageSlots = null;
            chapterSlots = null;
            prevUpgradeFocus = -1;
            upgradeFocus = 0;
            lastStage = -1;
            stageSelected = 0;
            break;
         case 9:
            JoyAd4J2me.GetInstance().ShowBannerAd();
            break;
         default:
            break;
      }

   }

   /**
    * Shared tab-bar touch logic for the tab pages: a tab element i chooses page i + 1 for the next
    * update() and ends the method; otherwise the top-left corner sends key 7.
    */
   private static void handleMenuTouch(CGame game, int x, int y) {
      for(int i = 0; i < menuKeySlots.length; ++i) {
         if(TextRenderer.hitTest(1, menuKeySlots[i], x, y)) {
            if(i + 1 != currentPage) {
               pendingPage = i + 1;
               Sound.play(19, 1);
            }

            return;
         }
      }

      if(GameUtil.inRect(x, y, new short[]{0, 0, 50, 40})) {
         game.keyPressed(7);
      }

   }

   /**
    * Draws the common header on most screens. The selected arm's cell slides in while needsRedraw
    * is set and is drawn still once the slide is over; the screens that draw their own arm cell
    * are left out.
    */
   public static void renderHeader(Graphics g) {
      if(screenId != 10 && screenId != 5) {
         UiRenderer.drawSpriteAt(g, 0, 1, 0, 0);
         UiRenderer.drawSpriteAt(g, 0, 10, -2, 86);
      }

      if(screenId != 10 && screenId != 2 && screenId != 9 && screenId != 6 && screenId != 14 && screenId != 15 && screenId != 5 && screenId != 3) {
         if(needsRedraw && TextRenderer.animateCell(g, 12, CGame.selectedArm + 1, 200, 10, 110, 10, 0, 0, -5, 0, false, false)) {
            needsRedraw = false;
         }

         if(!needsRedraw) {
            UiRenderer.drawSpriteAt(g, 12, CGame.selectedArm + 1, 110, 10);
         }
      }

   }

   /**
    * Tears down the menus. The current screen is released first, then screenId and previousScreen
    * are set to -1 so the next setScreen skips leaveScreen; animLoaded is set so animation.bin is
    * loaded again later.
    */
   public static void close() {
      leaveScreen(screenId);
      screenId = -1;
      previousScreen = -1;
      CGame.releaseGame();
      animLoaded = true;
      UiRenderer.release();
   }

   /**
    * Save-slot screen. Phase 0 plays the list's intro, then asks the ad library for the pause ad,
    * closes the banner and moves to phase 1; leaveScreen(9) shows the banner again.
    */
   private static void renderSave(Graphics g) {
      switch(saveMenuState) {
         case 0:
            if(TextRenderer.animateCell(g, 9, 1, 0, 0, 0, 11)) {
               JoyAd4J2me.GetInstance().ShowAd("gamepause");
               JoyAd4J2me.GetInstance().CloseBannerAd();
               saveMenuState = 1;
            }
            break;
         case 1:
            renderLayer(g, 9);
            // The highlighted row follows saveSlot, offset by 2 because the slot elements are 2 to
            // 4 in layer 9.
            UiRenderer.drawTextCellRow(g, 9, saveSlot + 2, false);
            UiRenderer.drawSpriteAt(g, 0, 8, -40, -200);

            for(int i = 0; i < 3; ++i) {
               short[] rect = UiRenderer.getRect(9, i + 2);
               // Each slot name box is widened by 20 pixels and moved 10 left from its element,
               // and the selected slot gets a different colour.
               TextBox.drawBox(g, SaveStore.slotNames[i], rect[0] - UiRenderer.originX - 10, rect[1] - UiRenderer.originY, rect[2] + 20, rect[3], Graphics.HCENTER | Graphics.VCENTER, 2, saveSlot == i?16574016:32896, -1);
            }

            g.setColor(16711680);
            g.drawString("Click to delete this record.", 260, 215, Graphics.HCENTER | Graphics.TOP);
            g.setColor(0);
            // The delete dialog is drawn over the list, with its text box inset from the layer 11
            // dialog rectangle.
            if(deleteConfirm) {
               renderLayer(g, 11);
               short[] rect = UiRenderer.getRect(11, 1);
               TextBox.drawBox(g, deleteMessage, rect[0] - UiRenderer.originX + 10, rect[1] - UiRenderer.originY + 5, rect[2] - 20, rect[3] - 30, Graphics.HCENTER | Graphics.VCENTER, 0, 62203, -1);
            }

            if(confirmPending) {
               TextRenderer.drawText(g, messageText);
            }
            break;
         default:
            break;
      }

   }

   /**
    * Tab logic shared by the tab pages. It follows screen 0's branch, except that back returns to
    * screen 0 instead of changing the game state, and there is no confirm handling.
    */
   private static void handleMainMenuInput() {
      if(pendingPage != currentPage) {
         switch(pendingPage) {
            case 1:
               setScreen(1);
               break;
            case 2:
               setScreen(2);
               break;
            case 3:
               setScreen(3);
               break;
            case 4:
               subMenuState = 0;
               setScreen(4);
               break;
            case 5:
               subMenuState = 1;
               setScreen(4);
               break;
            default:
               break;
         }

         currentPage = pendingPage;
      } else if(InputState.pressed(131072)) {
         setScreen(0);
         Sound.play(18, 1);
      } else if(InputState.pressed(8)) {
         pendingPage = (currentPage + 1) % 6;
         Sound.play(19, 1);
      } else if(InputState.pressed(4)) {
         pendingPage = (currentPage + 6 - 1) % 6;
         Sound.play(19, 1);
      }

   }

   /**
    * Draws both map pages at their scroll offsets, the two upgrade buttons, and each stage:
    * unlocked stages get their base sprite and label, the selected one also its framed highlight
    * with the label raised by 3 pixels, and locked stages only a label in style 2. Every y is
    * moved up by 15.
    */
   private static void renderChapterMap(Graphics g) {
      short stageX = stageScrollX;
      short chapterX = chapterScrollX;
      UiRenderer.drawSpriteAt(g, 6, 1, stageX, 0);
      UiRenderer.drawSpriteAt(g, 13, 1, chapterX, 0);
      // A focused upgrade button is drawn as a plain sprite slightly higher; otherwise the text
      // cell is drawn.
      if(upgradeFocus == 1) {
         UiRenderer.drawSpriteAt(g, 6, 22, 200, 57);
      } else {
         UiRenderer.drawTextCell(g, 6, 22, 200, 60, true);
      }

      if(upgradeFocus == 2) {
         UiRenderer.drawSpriteAt(g, 6, 23, 350, 6);
      } else {
         UiRenderer.drawTextCell(g, 6, 23, 350, 9, true);
      }

      for(short s = 0; s < 6; ++s) {
         if(CGame.stageUnlocked[s]) {
            UiRenderer.drawSpriteAt(g, 6, stageSlots[s][0], stageSlots[s][1] + stageX, stageSlots[s][2] - 15);
            if(stageSelected == s + 1) {
               UiRenderer.drawSpriteFramed(g, 6, stageSlots[s][3], stageSlots[s][4] + stageX, stageSlots[s][5] - 15, (byte)2);
               UiRenderer.drawLabelAt(g, 6, 15, 6, stageSlots[s][6], stageSlots[s][7] + stageX, stageSlots[s][8] - 3 - 15);
            } else {
               UiRenderer.drawLabelAt(g, 6, 15, 6, stageSlots[s][6], stageSlots[s][7] + stageX, stageSlots[s][8] - 15);
            }
         } else {
            UiRenderer.drawLabelAt(g, 6, 2, 6, stageSlots[s][6], stageSlots[s][7] + stageX, stageSlots[s][8] - 15);
         }
      }

      for(short s = 0; s < 5; ++s) {
         // Stage 7 uses stageUnlocked entry 6, so the second-page index s checks entry s + 6.
         if(CGame.stageUnlocked[s + 6]) {
            UiRenderer.drawSpriteAt(g, 13, chapterSlots[s][0], chapterSlots[s][1] + chapterX, chapterSlots[s][2] - 15);
            if(stageSelected == s + 6 + 1) {
               UiRenderer.drawSpriteFramed(g, 13, chapterSlots[s][3], chapterSlots[s][4] + chapterX, chapterSlots[s][5] - 15, (byte)2);
               UiRenderer.drawLabelAt(g, 6, 15, 13, chapterSlots[s][6], chapterSlots[s][7] + chapterX, chapterSlots[s][8] - 3 - 15);
            } else {
               UiRenderer.drawLabelAt(g, 6, 15, 13, chapterSlots[s][6], chapterSlots[s][7] + chapterX, chapterSlots[s][8] - 15);
            }
         } else {
            UiRenderer.drawLabelAt(g, 6, 2, 13, chapterSlots[s][6], chapterSlots[s][7] + chapterX, chapterSlots[s][8] - 15);
         }
      }

   }

   /**
    * Exit summary. The play time is formatted with leading zeros, and each phase draws everything
    * earlier phases revealed before running its own step, so lines and stars stay visible once
    * shown.
    */
   private static void renderExit(Graphics g) {
      String hours;
      if(GameUtil.timePart((byte)2, CGame.player.playTime) > 9) {
         hours = new StringBuffer().append(GameUtil.timePart((byte)2, CGame.player.playTime)).append("").toString();
      } else {
         hours = new StringBuffer().append("0").append(GameUtil.timePart((byte)2, CGame.player.playTime)).toString();
      }

      String minutes;
      if(GameUtil.timePart((byte)1, CGame.player.playTime) > 9) {
         minutes = new StringBuffer().append(GameUtil.timePart((byte)1, CGame.player.playTime)).append("").toString();
      } else {
         minutes = new StringBuffer().append("0").append(GameUtil.timePart((byte)1, CGame.player.playTime)).toString();
      }

      String seconds;
      if(GameUtil.timePart((byte)0, CGame.player.playTime) > 9) {
         seconds = new StringBuffer().append(GameUtil.timePart((byte)0, CGame.player.playTime)).append("").toString();
      } else {
         seconds = new StringBuffer().append("0").append(GameUtil.timePart((byte)0, CGame.player.playTime)).toString();
      }

      if(exitPhase > 0) {
         UiRenderer.drawSprite(g, 5, 1);
      }

      if(exitPhase > 1) {
         TextRenderer.drawTextAt(g, new StringBuffer().append("").append(CGame.player.killCount).toString(), 220, 78, Graphics.LEFT | Graphics.TOP);
         TextRenderer.drawTextAt(g, new StringBuffer().append(hours).append(":").append(minutes).append(":").append(seconds).toString(), 175, 105, Graphics.LEFT | Graphics.TOP);
         TextRenderer.drawTextAt(g, new StringBuffer().append("").append(CGame.player.deathCount).toString(), 183, 135, Graphics.LEFT | Graphics.TOP);
      }

      if(exitPhase > 2) {
         for(int i = 0; i < exitStars; ++i) {
            UiRenderer.drawSpriteAt(g, 5, i + 2, 40, 5);
         }
      }

      switch(exitPhase) {
         case 0:
            // The panel slide runs until animateCell reports it done, which starts phase 1.
            if(TextRenderer.animateCell(g, 5, 1, 0, 0, 0, 0, 0, 16, true, true)) {
               exitPhase = 1;
            }
            break;
         case 1: {
            // One result line appears every ten frames
            int step = exitTimer++ / 10;
            // The step stays 0 for the first ten frames, so the first line appears at frame 10 and
            // the phase ends once the step passes 3, at frame 40.
            if(step > 0) {
               TextRenderer.drawTextAt(g, new StringBuffer().append("").append(CGame.player.killCount).toString(), 220, 78, Graphics.LEFT | Graphics.TOP);
            }

            if(step > 1) {
               TextRenderer.drawTextAt(g, new StringBuffer().append(hours).append(":").append(minutes).append(":").append(seconds).toString(), 175, 105, Graphics.LEFT | Graphics.TOP);
            }

            if(step > 2) {
               TextRenderer.drawTextAt(g, new StringBuffer().append("").append(CGame.player.deathCount).toString(), 183, 135, Graphics.LEFT | Graphics.TOP);
            }

            if(step > 3) {
               exitPhase = 2;
            }
            break;
         }
         case 2:
            // With no stars, the star phase is skipped.
            if(exitStars <= 0) {
               exitPhase = 3;
               break;
            }

            // Stars are revealed one after another
            for(int i = 0; i < exitStars && i <= exitRevealCount; ++i) {
               // Stars already revealed are drawn still, only the next star is animated, and when
               // its animation ends the count rises; phase 3 starts when the count reaches
               // exitStars.
               if(i < exitRevealCount) {
                  UiRenderer.drawSprite(g, 5, i + 2);
               } else if(TextRenderer.animateCell(g, 5, i + 2, 0, 0, 0, 0, 13, 13, false, false) && ++exitRevealCount >= exitStars) {
                  exitPhase = 3;
               }
            }
            break;
         // Phases 3 and 4 each last one frame before phase 5 lets update() accept the confirm key.
         case 3:
            exitPhase = 4;
            break;
         case 4:
            exitPhase = 5;
            break;
         default:
            break;
      }

   }
}
