/*
 * Builds one unit's definition from a Properties store whose keys are the unit id plus a suffix,
 * then draws that unit's name and per-level parameter panel. The constructor reads values in
 * dependent order: life before resetLife, base prices before computePrices, and shoot data before
 * the sub-shot count that sizes ammoPositions. specialNames, paraTypes, lifeByLevel, paraCount and
 * three sprites are static; the first construction or paint fills them and every later instance
 * shares them. Prices follow the World discount, and the animation and name sprites load on
 * demand.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UnitConfig {

	/**
	 * Static sprites, loaded on the first paint call and shared by every instance.
	 */
	private static Sprite levelBadge;
	private static Sprite paraBuilding;
	private static Sprite paraCurrent;
	/**
	 * Display type of each parameter, read from "defenders.parasType".
	 */
	private static int[] paraTypes;
	/**
	 * Identifier used as the key prefix in the properties.
	 */
	public String defenderId;
	public int level;

	public String displayName;
	public String imagePath;
	public String iconPath;
	public int speed;
	/**
	 * Сила удара
	 */
	public int hitPower;
	/**
	 * Derived from basePriceTable by computePrices, with one row per level read from price1 to
	 * price3.
	 */
	public int[][] priceTable;

	public int[][] basePriceTable;

	public int width;
	public int height;
	public int recycleTime;
	/**
	 * Анимация
	 */
	private ImageSet animation;
	/**
	 * Текущие хиты
	 */
	public int currentLife;
	/**
	 * Максимальное количество хитов
	 */
	public int maxLife;
	public int shieldLife;
	public int lifeBonus;
	public int[] powerTable;
	public int[] radiusMin;
	public int[] radiusMax;
	public int explodeCount;

	public boolean canShoot;
	public int[] shootTable;
	public int subShootCount;
	public int subShootDelay;

	public boolean hasAmmo;
	/**
	 * Базовое имя для боеприпасов
	 */
	public String ammoName;

	public boolean ammoFlagA;
	public boolean ammoFlagB;
	public boolean ammoFlagC;
	public int ammoCount;
	/**
	 * Смещения боеприпасов для каждого выстрела и направления
	 */
	public int[][][] ammoPositions;
	private Sprite nameImage;
	public int unitMove;
	public int unitDamage;
	public int explodeRadius;
	/**
	 * Количество направлений: 4 или 8
	 */
	public int dirSum;
	/**
	 * Special ability index (1-based, 0 if none).
	 */
	public int specialIndex;
	/**
	 * Special ability names.
	 */
	public static String[] specialNames;
	/**
	 * Hit points per level.
	 */
	public static int lifeByLevel;
	public int updateTimer;
	/**
	 * Normal update time.
	 */
	public int updateTime;
	/**
	 * One row per level, read from paras1 to paras3; paintParas draws only the non-zero entries.
	 */
	public int[][] paraTable;
	/**
	 * Taken from the first constructed unit's row length and shared by all units.
	 */
	public static int paraCount;
	public int baseLevel;

	public int currentLevel;

	/**
	 * Construct from properties.
	 * @param id <code>String</code> identifier of the defender
	 * @param props <code>Properties</code> used to load definition from
	 */
	public UnitConfig(String id, int lvl, Properties props) {
		defenderId = id;
		level = lvl;
		baseLevel = lvl;
		// These statics load only once, so later instances reuse them even when given different
		// properties.
		if (specialNames == null) {
			specialNames = props.getStrings("attackers.special");
		}
		String special = props.getString(id + ".special");
		// The 1-based index of the first matching name. It stays 0 when the key is missing or
		// nothing matches; for example, a match at specialNames[2] gives 3.
		for (int i = 0; i < specialNames.length; i++) {
			if (special != null && special.equals(specialNames[i])) {
				specialIndex = i + 1;
				break;
			}
		}
		// get paras types
		if (paraTypes == null) {
			paraTypes = props.getInts("defenders.parasType");
		}

		displayName = props.getString(id + ".name");
		// Entry 0 is the image and entry 1 the icon, both given a leading "/".
		String[] sprites = props.getStrings(id + ".file");
		System.out.println(id + ".file = " + sprites[0]);
		imagePath = "/" + sprites[0];
		iconPath = "/" + sprites[1];

		int[] lives = props.getInts(id + ".life");
		maxLife = lives[0];
		// resetLife copies maxLife, so it must follow the assignment above.
		resetLife();
		shieldLife = lives[1];
		lifeBonus = lives[2];
		if (lifeByLevel == 0) {
			lifeByLevel = props.getInt("attacker.lifeByLevel");
		}
		if (updateTime == 0) {
			updateTime = props.getInt("defenders.updateTime");
		}
		resetUpdateTimer();
		paraTable = new int[3][];
		for (int i = 0; i < paraTable.length; i++) {
			paraTable[i] = props.getInts(id + ".paras" + (i + 1));
		}
		if (paraCount == 0) {
			paraCount = paraTable[0].length;
		}


		int[] dims = props.getInts(id + ".size");
		// A first size entry of -1 selects a 32 by 32 default.
		if (dims[0] == -1) {
			width = 32;
			height = 32;
		} else {
			width = dims[0];
			height = dims[1];
		}

		basePriceTable = new int[3][];
		for (int i = 0; i < basePriceTable.length; i++) {
			basePriceTable[i] = props.getInts(id + ".price" + (i + 1));
		}
		// Needs basePriceTable filled and reads the World discount as it stands now.
		computePrices();

		speed = props.getInt(id + ".speed");
		hitPower = props.getInt(id + ".hitPower");

		unitMove = props.getInt(id + ".unitMove");
		unitDamage = props.getInt(id + ".unitDamage");
		recycleTime = props.getInt(id + ".recycle");
		if (unitDamage == -1) {
			unitDamage = 0;
		}
		powerTable = props.getInts(id + ".power");
		initAttack();
		radiusMin = props.getInts(id + ".radiusMin");
		radiusMax = props.getInts(id + ".radiusMax");
		// A single-entry radiusMin replaces both lists with three zeros, whatever radiusMax held.
		if (radiusMin.length == 1) {
			radiusMin = new int[]{0, 0, 0};
			radiusMax = new int[]{0, 0, 0};
		}
		initRadius();
		shootTable = props.getInts(id + ".shoot");
		if (shootTable[0] == -1) {
			canShoot = false;
		} else {
			canShoot = true;
		}
		initShoot();

		explodeCount = props.getInt(id + ".explode");
		// Clamped to at least 1.
		if (explodeCount < 1) {
			explodeCount = 1;
		}

		explodeRadius = props.getInt(id + ".explodeRadius");
		int[] subShoot = props.getInts(id + ".subShoot");
		// Copied only for shooting units; otherwise subShootCount stays 0 and ammoPositions below
		// gets no rows.
		if (canShoot) {
			subShootCount = subShoot[0];
			subShootDelay = subShoot[1];
		}
		dirSum = props.getInt(id + ".dirSum");
		if (defenderId.startsWith("ammo")) {
		}
		if (dirSum == -1) {
			dirSum = 8;
		}
		String[] ammo = props.getStrings(id + ".ammo");
		// Entry 0 is the name, entries 1, 2 and 4 are flags that are true only for the exact text
		// "true", and entry 3 is parsed as the count. Any list longer than one entry must
		// therefore have all five.
		if (ammo.length > 1) {
			hasAmmo = true;
			ammoName = ammo[0];
			if (ammo[1].equals("true")) {
				ammoFlagA = true;
			} else {
				ammoFlagA = false;
			}
			if (ammo[2].equals("true")) {
				ammoFlagB = true;
			} else {
				ammoFlagB = false;
			}

			if (ammo[4].equals("true")) {
				ammoFlagC = true;
			} else {
				ammoFlagC = false;
			}

			ammoCount = Integer.parseInt(ammo[3]);
			// One row per sub-shot, eight direction slots each, holding an x, y pair.
			ammoPositions = new int[subShootCount][8][2];
			for (int i = 0; i < ammoPositions.length; i++) {
				int[] pos = props.getInts(id + ".ammoPos" + i);
				ammoPositions[i][0][0] = pos[0];
				ammoPositions[i][0][1] = pos[1];
				// With four directions, slot 0 comes from the file and each later slot is the
				// previous one rotated 90 by Geometry.rotate; slots 4 to 7 stay zero.
				if (dirSum == 4) {
					for (int r = 1; r < 4; r++) {
						int[] p = Geometry.rotate(ammoPositions[i][r - 1][0], ammoPositions[i][r - 1][1], 90);
						ammoPositions[i][r][0] = p[0];
						ammoPositions[i][r][1] = p[1];
					}
				} else {
					// With eight directions, slots 0 and 1 come from the file and slot r is slot
					// r-2 rotated 90, so even slots follow slot 0 and odd slots follow slot 1.
					ammoPositions[i][1][0] = pos[2];
					ammoPositions[i][1][1] = pos[3];
					for (int r = 2; r < 8; r++) {
						int[] p = Geometry.rotate(ammoPositions[i][r - 2][0], ammoPositions[i][r - 2][1], 90);
						ammoPositions[i][r][0] = p[0];
						ammoPositions[i][r][1] = p[1];
					}
				}
			}
		} else {
			hasAmmo = false;
		}
		// Ids starting "remnent" get no animation here, and only ids starting "defender" load a
		// name image up front.
		if (!defenderId.startsWith("remnent")) {
			getAnimation();
		}
		if (defenderId.startsWith("defender")) {
			if (nameImage == null) {
				nameImage = Sprite.load(id + "Name.png", true);
			}
		}
	}

	public void initAttack() {
	}

	public void initShoot() {
	}

	public void initRadius() {
	}

	public void resetUpdateTimer() {
		updateTimer = updateTime;
	}

	public void resetLife() {
		currentLife = maxLife;
	}

	public void computePrices() {
		priceTable = new int[basePriceTable.length][basePriceTable[0].length];
		for (int lvl = 0; lvl < priceTable.length; lvl++) {
			for (int i = 0; i < priceTable[lvl].length; i++) {
				if (i != 2) {
					// For example, base 200 with discount -10 gives 200 * 90 / 100 = 180, and with
					// 15 gives 230. Integer division truncates, so 15 with -10 gives 13. Column 2
					// keeps its base value. Call again after the discount changes.
					priceTable[lvl][i] = (basePriceTable[lvl][i] * (100 + World.getInstance().discount)) / 100;
				} else {
					// третий элемент без скидки
					priceTable[lvl][i] = basePriceTable[lvl][i];
				}
			}
		}
	}

	/**
	 * Возвращает анимацию, создавая её при первом вызове
	 */
	public ImageSet getAnimation() {
		// Built once, then cached for later calls.
		if (animation == null) {
			if (defenderId.startsWith("ammoMagicBall") || defenderId.startsWith("ammoIce")) {
				// Подгружаем иконку заранее
				Sprite.preload(iconPath, true);
				animation = new ImageSet(imagePath, iconPath, true);
			} else {
				animation = new ImageSet(imagePath, iconPath, true);
			}
		}
		return animation;
	}

	public void paintName(Graphics g, int para, int x, int y) {
		if (nameImage == null) {
			nameImage = Sprite.load(defenderId + "Name.png", true);
		}
		if (levelBadge == null) {
			levelBadge = Sprite.load("defenderNameLevel.png", true);
		}
		// Shifts left by half the name width and half the badge allowance; for example, width 60
		// and para 2 give x - 30 - 6.
		x = x - nameImage.getImage().getWidth() / 2 - (5 + para * 4) / 2;

		nameImage.draw(g, x, y, 0, 0, 0, 0, Screen.width, Screen.height);
		if (para > 0) {
			x += nameImage.getImage().getWidth();
			// The badge image is a strip of 13-px frames. Shifting it left by para*13 under a 13
			// by 11 clip placed just after the name shows frame para.
			levelBadge.draw(g, x - para * 13, y, 0, 0, x, y, 13, 11);
		}
	}

	public void paintParas(Graphics g, int para, int x, int y, int w, Building building) {
		paintName(g, para, x + w / 2, y);
		y += 12;
		if (paraBuilding == null) {
			paraBuilding = Sprite.load("buildingPara.png", true);
		}
		if (paraCurrent == null) {
			paraCurrent = Sprite.load("currentPara.png", true);
		}
		int n = 0;
		// n counts only drawn cells, so zero entries leave no gap. Cell n sits in column n % 2 (84
		// px apart) and row n / 2 (11 px tall); for example, n 3 lands at x + 84, y + 11.
		for (int i = 0; i < paraTable[para].length; i++) {
			if (paraTable[para][i] != 0) {
				// A static label and number is drawn unless a building with non-zero state is
				// given and the entry is 0 or 3; those two show live values instead.
				if (building == null || building.state == 0 || (i != 0 && i != 3)) {
					// The label strip has 11-px rows; shifting it up by i*11 under a 40 by 11 clip
					// shows label i.
					paraBuilding.draw(g, x + (n % 2) * 84, y + (n / 2) * 11 - (i * 11), 0, 0, x + (n % 2) * 84, y + (n / 2) * 11, 40, 11);
					int frame = 0;
					Image plus = null;
					Image minus = null;
					Image percent = null;

					// Types 1 and 2 draw frame 1 for values of zero or more and frame 2 for
					// negatives, with plus and minus signs; type 2 adds the percent sign. Other
					// types use frame 0 with no signs.
					switch (paraTypes[i]) {
						case 1:
							if (paraTable[para][i] >= 0) {
								frame = 1;
							} else {
								frame = 2;
							}
							plus = Game.getInstance().signPlus.getImage();
							minus = Game.getInstance().signMinus.getImage();
							break;
						case 2:
							if (paraTable[para][i] >= 0) {
								frame = 1;
							} else {
								frame = 2;
							}
							plus = Game.getInstance().signPlus.getImage();
							minus = Game.getInstance().signMinus.getImage();
							percent = Game.getInstance().signPercent.getImage();
							break;
					}
					TextRenderer.drawNumber(g, World.getInstance().display.getImage(),
							paraTable[para][i], 0, x + (n % 2) * 84 + 43, y + 2 + (n / 2) * 11, -1,
							3, frame, false, null,
							0, plus, minus, percent);
				} else {
					// Row 0 of this strip is used for entry 0 and row 1 for entry 3.
					paraCurrent.draw(g, x + (n % 2) * 84, y + (n / 2) * 11 - (i == 0 ? 0 : 11), 0, 0, x + (n % 2) * 84, y + (n / 2) * 11, 40, 11);
					int value = 0;
					int max = 0;
					// Entry 0 pairs the building's population with the table maximum; entry 3
					// pairs stats[3] with its table value.
					if (i == 0) {
						value = building.population;
						max = paraTable[para][0];
					} else {
						value = building.stats[3];
						max = paraTable[para][3];
					}
					TextRenderer.drawText(g, World.getInstance().display, 3, value, 0, max, 0, 0, x + (n % 2) * 84 + 43, y + 2 + (n / 2) * 11, -1, 0x492C12);
				}
				n++;
			}
		}
	}
}
