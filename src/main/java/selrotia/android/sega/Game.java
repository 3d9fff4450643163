/*
 * Models one game and merges its metadata from JSON with rows in the local SQLite games table.
 * Every lookup goes through a static cache keyed by id, so each id maps to one shared Game object.
 * update and load each fill fields only on their first call. JSON metadata wins, and the row
 * supplies the downloaded flag plus the metadata when no JSON was applied. save, onDownload, play,
 * deleteRom and delete write to the row, and the inner Rom finds the game's files on disk.
 */
package selrotia.android.sega;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import selrotia.android.base.ApplicationBase;
import selrotia.android.base.util.UtilFile;
import selrotia.android.base.util.UtilImageLoader;
import selrotia.android.base.util.UtilStorage;

public class Game
{
	public static final String ID="id";
	public static final String TITLE="title";
	public static final String PLATFORM="platform";
	public static final String SIZE="size";
	public static final String VERSION="version";
	public static final String FREE="free";
	public static final String PUBLISHED="published";
	public static final String EXTRACTED="extracted";
	public static final String DOWNLOADS="downloads";
	public static final String DOWNLOADED="downloaded";
	public static final String ORDER="order";

	/**
	 * Entries are only added here, so a Game keeps its state, including the update and load flags,
	 * for as long as the class lives.
	 */
	private static SparseArray<Game> games=new SparseArray<Game>();

	public static ArrayList<Game> getDownloads()
	{
		// Most recently played first, because play stamps played with the current time.
		final Cursor cursor=ApplicationMain.database.rawQuery("SELECT * FROM games ORDER BY played DESC",new String[0]);
		final ArrayList<Game> downloads=new ArrayList<Game>(cursor.getCount());
		while(cursor.moveToNext())
			downloads.add(get(cursor));
		cursor.close();
		return downloads;
	}

	public static Game get(int id)
	{
		Game game=games.get(id);
		// A Game is cached even when no row matches; then only its id is set.
		if(game==null)
			games.put(id,game=new Game(id));
		final Cursor cursor=ApplicationMain.database.rawQuery("SELECT * FROM games WHERE id = ?",new String[]{String.valueOf(id)});
		// Has no effect if this Game was already loaded, so a second call does not refresh
		// downloaded from the row.
		if(cursor.moveToFirst())
			game.load(cursor);
		cursor.close();
		return game;
	}

	public static Game get(Cursor cursor)
	{
		// The cursor must include the id column.
		final int id=cursor.getInt(cursor.getColumnIndex(ID));
		Game game=games.get(id);
		if(game==null)
			games.put(id,game=new Game(id));
		game.load(cursor);
		return game;
	}

	public static Game get(JSONObject json)throws Exception
	{
		// Throws if the JSON has no integer id.
		final int id=json.getInt(Game.ID);
		Game game=games.get(id);
		if(game==null)
			games.put(id,game=new Game(id));
		game.update(json);
		return game;
	}

	public int id;
	public int platform;
	public int size;
	public int version;
	public int extracted;
	public boolean downloaded;
	public boolean updated;
	public boolean loaded;
	public boolean free;
	private Rom rom;
	private String title;

	public Game(int id)
	{
		this.id=id;
	}

	public void update(JSONObject json)throws Exception
	{
		// Only the first JSON applied counts; later calls are ignored.
		if(!updated)
		{
			title=json.getString(Game.TITLE);
			platform=json.getInt(Game.PLATFORM);
			size=json.getInt(Game.SIZE);
			extracted=json.getInt(Game.EXTRACTED);
			// Free only when the value is exactly 2; for example, 1 gives false.
			free=json.getInt(Game.FREE)==2;
			// Version is optional and stays 0 if absent.
			if(json.has(Game.VERSION))
				version=json.getInt(Game.VERSION);
			updated=true;
		}
	}

	public void load(Cursor cursor)
	{
		if(!loaded)
		{
			downloaded=cursor.getInt(cursor.getColumnIndex(Game.DOWNLOADED))==1;
			loaded=true;
			// The row's metadata is used only when no JSON was applied first.
			if(!updated)
			{
				title=cursor.getString(cursor.getColumnIndex(Game.TITLE));
				platform=cursor.getInt(cursor.getColumnIndex(Game.PLATFORM));
				size=cursor.getInt(cursor.getColumnIndex(Game.SIZE));
				extracted=cursor.getInt(cursor.getColumnIndex(Game.EXTRACTED));
			}
		}
	}

	public void save(ArrayList<Integer> downloads)
	{
		// downloads holds ids; contains boxes id and compares by value.
		downloaded=downloads.contains(id);
		save();
	}

	public void save()
	{
		// INSERT OR IGNORE skips a row that would conflict with one already stored, so a stored
		// downloaded or played value is not overwritten; played starts at the current time.
		ApplicationMain.database.execSQL("INSERT OR IGNORE INTO games ("+ID+", "+TITLE+", "+PLATFORM+", "+SIZE+", "+EXTRACTED+", "+DOWNLOADED+", played) VALUES (?, ?, ?, ?, ?, ?, ?)",
			new String[]{String.valueOf(id), title, String.valueOf(platform), String.valueOf(size), String.valueOf(extracted), downloaded?"1":"0", String.valueOf(System.currentTimeMillis())});
	}

	public void onDownload()
	{
		downloaded=true;
		ApplicationMain.database.execSQL("UPDATE games SET "+DOWNLOADED+" = 1 WHERE "+ID+" = ?",new String[]{String.valueOf(id)});
		// Each download also asks the launcher to add a home-screen shortcut.
		createShortcut();
	}

	public void play(Context context)
	{
		// Refreshes played so getDownloads lists this game first. getRom must have run before,
		// since rom.file is read; the core path is built from platform, so platform 3 gives
		// PATH_LIBS+"lib3.so".
		ApplicationMain.database.execSQL("UPDATE games SET played=? WHERE id=?",new String[]{String.valueOf(System.currentTimeMillis()),String.valueOf(id)});
		context.startActivity(new Intent(context,ActivityEmulator.class)
			.putExtra(Constants.EXTRA_ID,id)
			.putExtra(Constants.EXTRA_TITLE,title)
			.putExtra(Constants.EXTRA_PLATFORM,platform)
			.putExtra("ROM",rom.file.toString())
			.putExtra("LIBRETRO", Constants.PATH_LIBS+"lib"+platform+".so")
			.putExtra("CONFIGFILE",Constants.PATH_CONFIG)
			.putExtra("OVERLAY",Constants.PATH_FILES+platform+".cfg")
			.putExtra("IME", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD)));
	}

	public void delete()
	{
		// delete drops the row entirely, while deleteRom keeps it with downloaded 0. Both need
		// getRom to have run so rom is set.
		rom.delete();
		ApplicationMain.database.execSQL("DELETE FROM games WHERE "+ID+" = ?",new String[]{String.valueOf(id)});
		downloaded=false;
	}

	public void deleteRom()
	{
		rom.delete();
		ApplicationMain.database.execSQL("UPDATE games SET "+DOWNLOADED+" = 0 WHERE "+ID+" = ?",new String[]{String.valueOf(id)});
		downloaded=false;
	}

	public Rom getRom()
	{
		// Scans the storages again on every call, so the result follows the current files.
		if(rom==null)
			rom=new Rom();
		rom.update();
		return rom;
	}

	public void createShortcut()
	{
		// The shortcut opens ActivityGame with EXTRA_PLAY true, named by title and using the cover
		// scaled to 100x128.
		ApplicationBase.context.sendBroadcast(
			new Intent("com.android.launcher.action.INSTALL_SHORTCUT").putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				new Intent(ApplicationBase.context,ActivityGame.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
					.putExtra("duplicate",false).putExtra(Constants.EXTRA_ID,id).putExtra(Constants.EXTRA_PLAY,true))
				.putExtra(Intent.EXTRA_SHORTCUT_NAME,title)
				.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createScaledBitmap(UtilImageLoader.getBitmap(Constants.URL_COVER+id),100,128,true)));
	}

	@Override
	public String toString()
	{
		// Null until update or load has supplied a title.
		return title;
	}

	class Rom
	{
		int size;
		File file;
		File path;

		public void update()
		{
			// Cleared first, so a ROM that has vanished reads as absent.
			file=null;
			path=null;
			size=0;
			// PS keeps its rom in a folder with a cue sheet, the other platforms in a single file
			for(UtilStorage.Storage storage:UtilStorage.getStorages())
			{
				// For id 42 this checks storage+PATH_ROMS+"42/42.cue" on PS and "42.rom" on other
				// platforms; the first storage where the file exists wins.
				final File file=new File(storage+Constants.PATH_ROMS+id+(platform==Constants.PLATFORM_PS?"/"+id+".cue":".rom"));
				if(file.exists())
				{
					this.file=file;
					break;
				}
			}
			if(this.file!=null)
			{
				// For PS the size covers the whole folder. Otherwise it covers the single file.
				path=platform==Constants.PLATFORM_PS?this.file.getParentFile():this.file;
				// The size is cast to int.
				size=(int)UtilFile.size(path);
			}
		}

		public boolean exist()
		{
			return file!=null;
		}

		public boolean valid()
		{
			// Valid when the size on disk matches the extracted size from the metadata.
			return size==extracted;
		}

		public void delete()
		{
			// Does nothing when no ROM was found.
			if(path!=null)
			UtilFile.delete(path);
		}
	}
}
