/*
 * Keeps web-update bundles under storage and a Properties, in state, recording the active,
 * previous, pending, trial and failed versions. installArchive checks and unpacks a downloaded
 * archive into a staging directory, installVersion moves that directory under storage and marks it
 * pending, and saveState writes the Properties to state.properties. The callback methods cast the
 * same two fields to other types: a span builder for emoji, a u_2 and CompatDelegate for action
 * modes, and a CallbackHolder and CallbackExecutor for typeface results.
 */
package updatestate;

import views.InsetsSupport;
import views.ViewAnimator;
import views.ViewSupport;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.ActionMode;
import android.view.Menu;
import android.view.ViewGroup;

import app.webupdate.ActionRunnable;
import app.webupdate.ViewRunnable;

import androidx.collection.SimpleArrayMap;
import androidx.emoji2.text.EmojiProcessCallback;
import androidx.emoji2.text.TypefaceEmojiRasterizer;
import androidx.emoji2.text.TypefaceEmojiSpan;
import androidx.emoji2.text.UnprecomputeTextOnModificationSpannable;
import androidx.emoji2.text.u_2;

import ui.AnimatorCallbacks;
import ui.CompatDelegate;

import action.ActionModeWrapper;
import action.SupportActionMode;

import fonts.CallbackHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import menu.MenuModel;
import menu.MenuWrapper;

/** On-disk store for web-asset updates; also serves as emoji, action mode and typeface result callback. */
public final class UpdateStateStore implements EmojiProcessCallback{
/**
 * Left null by the no-argument constructor, which handleEmoji tests to make its builder on the
 * first span.
 */
public Object storage;
public Object state;
public UpdateStateStore(Object storage,Object state){
this.storage=storage;
this.state=state;
}
public UpdateStateStore(){}
public synchronized String getActiveVersion(){
// A missing active key reads as empty, which canInstall treats as no active version.
return ((Properties)state).getProperty("active","");
}
public synchronized boolean isTrialActive(){
return !((Properties)state).getProperty("trial","").isEmpty();
}
/**
 * A valid version may install unless it is already active, pending or failed; if it equals
 * incoming, an active version must already exist.
 */
public synchronized boolean canInstall(String running,String incoming){
// Example: with active A and no pending or failed key, canInstall(B, B) is true because an active
// version exists and B differs from A; on a fresh store with no active version canInstall(B, B) is
// false, while canInstall(B, C) is still true.
return isValidVersion(running)&&
(!running.equals(incoming)||!getActiveVersion().isEmpty())&&
!running.equals(getActiveVersion())&&
!running.equals(((Properties)state).getProperty("pending"))&&
!running.equals(((Properties)state).getProperty("failed"));
}
/**
 * A version is the SHA-256 of its archive as 64 lowercase hex characters; null or uppercase is
 * rejected.
 */
public static boolean isValidVersion(String version){
// String.matches must match the whole string, so 63 or 65 characters fail as well.
return version!=null&&version.matches("[0-9a-f]{64}");
}
// Checks the archive's size and SHA-256 against the version, then extracts it into the staging directory.
public static void installArchive(File archive,File parent,String expectedVersion,long maximumBytes)
throws IOException,NoSuchAlgorithmException{
// maximumBytes must match the archive length exactly and be at most 64 MiB (67108864).
if(maximumBytes<=0||maximumBytes>67108864L||
archive.length()!=maximumBytes||!isValidVersion(expectedVersion)){
// The length check comes before hashing, so a wrong-sized file is refused without being read.
throw new IOException("Update integrity check failed");
}
MessageDigest digest=MessageDigest.getInstance("SHA-256");
try(InputStream input=new FileInputStream(archive)){
byte[] buffer=new byte[65536];
// Streams the archive through the digest in 64 KiB reads, so memory use does not grow with the
// archive.
for(int count=input.read(buffer);count!=-1;count=input.read(buffer)){
digest.update(buffer,0,count);
}
}
StringBuilder actualVersion=new StringBuilder();
for(byte value:digest.digest()){
// Each byte becomes two lowercase hex digits, the same form isValidVersion accepts.
actualVersion.append(String.format(Locale.ROOT,"%02x",value&0xff));
}
// Comparing with the hash of the bytes on disk ties the version name to exactly this file.
if(!actualVersion.toString().equals(expectedVersion)){
throw new IOException("Update integrity check failed");
}
// Wipes staging first so no file from an earlier attempt survives.
deleteRecursively(parent);
// mkdirs also returns false if the path still exists, for example when deleteRecursively could not
// remove it.
if(!parent.mkdirs()){
throw new IOException("Cannot create staging directory");
}
try{
// The trailing separator stops a sibling such as staging2 from passing the prefix check.
String root=parent.getCanonicalPath()+File.separator;
HashSet<String> entries=new HashSet<>();
long total=0;
byte[] buffer=new byte[65536];
try(ZipFile zip=new ZipFile(archive)){
Enumeration<? extends ZipEntry> values=zip.entries();
while(values.hasMoreElements()){
ZipEntry entry=values.nextElement();
String name=entry.getName();
// The -1 limit keeps trailing empty strings, so a name ending in a slash yields an empty segment
// and is refused.
List<String> segments=Arrays.asList(name.split("/",-1));
// Built before the checks so its canonical path can be compared with the staging root.
File output=new File(parent,name);
// Rejects directory entries, absolute, backslash, drive or dot paths, empty segments, duplicates,
// more than 4096 entries, and code or source-map files.
if(entry.isDirectory()||name.startsWith("/")||name.contains("\\")||
name.contains(":")||segments.contains("..")||segments.contains(".")||
segments.contains("")||name.startsWith(".")||
!output.getCanonicalPath().startsWith(root)||!entries.add(name)||
entries.size()>4096||name.matches("(?i).*\\.(apk|dex|jar|so|map)$")){
throw new IOException("Unsafe update archive entry");
}
// Nested names need their folders made here, since directory entries themselves are refused.
File directory=output.getParentFile();
if(!directory.isDirectory()&&!directory.mkdirs()){
throw new IOException("Cannot create asset directory");
}
long entryBytes=0;
CRC32 checksum=new CRC32();
try(InputStream input=zip.getInputStream(entry);
FileOutputStream outputStream=new FileOutputStream(output)){
for(int count=input.read(buffer);count!=-1;count=input.read(buffer)){
total+=count;
entryBytes+=count;
// Limits are enforced on bytes actually read, not declared sizes: 160 MiB total, 32 MiB per entry.
if(total>167772160L||
entryBytes>33554432L){
throw new IOException("Update expands beyond limits");
}
outputStream.write(buffer,0,count);
checksum.update(buffer,0,count);
}
}
// The declared size and CRC must both match what was written.
if(entryBytes!=entry.getSize()||checksum.getValue()!=entry.getCrc()){
throw new IOException("Corrupt update entry");
}
}
}
// These four files must sit at the top of the staging directory; if any is absent the catch below
// removes everything extracted.
for(String required:new String[]{"index.html","startup.js","web-update.json",
"code-protection.json"}){
if(!new File(parent,required).isFile()){
throw new IOException("Incomplete web update");
}
}
}catch(Exception failure){
// Any failure removes the partly extracted staging directory before rethrowing.
deleteRecursively(parent);
// Rethrowing the broad Exception compiles because the try block throws no checked type but
// IOException; adding another would need the throws clause to change.
throw failure;
}
}
/**
 * Moves a staged directory under storage by its version name and marks it pending; nothing here
 * rechecks the files, so staging must come from installArchive.
 */
public synchronized void installVersion(File stagedVersion,String version) throws IOException{
if(!isValidVersion(version)){
throw new IOException("Invalid update version");
}
// The active version's directory would be deleted just below before the rename, so that version is
// refused outright.
if(version.equals(getActiveVersion())){
throw new IOException("Cannot replace a running bundle");
}
// Reinstalling the previous version reuses its complete files and only marks it pending.
if(version.equals(((Properties)state).getProperty("previous"))&&isComplete(version)){
deleteRecursively(stagedVersion);
((Properties)state).setProperty("pending",version);
saveState();
return;
}
File target=new File((File)storage,version);
// Clears any leftover directory of the same version, such as an interrupted earlier install, so
// the rename does not land on a partial copy.
deleteRecursively(target);
// The staged directory is moved, not copied; a failed rename aborts before any state changes.
if(!stagedVersion.renameTo(target)){
throw new IOException("Cannot commit update files");
}
// The marker is written and synced after the move; isComplete requires it, so an interrupted
// install is not counted as complete.
try(FileOutputStream marker=new FileOutputStream(new File(target,".complete"))){
marker.write(1);
marker.getFD().sync();
}
((Properties)state).setProperty("pending",version);
saveState();
// Pruning runs after pending is set, so the new version is among those kept.
pruneOldVersions();
}
public synchronized void pruneOldVersions(){
// state.properties and state.tmp are files, so the isDirectory check below keeps them.
File[] entries=((File)storage).listFiles();
if(entries==null){
return;
}
// Every directory other than active, previous and pending is deleted, including failed versions.
HashSet<String> retain=new HashSet<>(Arrays.asList(getActiveVersion(),
((Properties)state).getProperty("previous",""),((Properties)state).getProperty("pending","")));
// A missing key puts an empty name into retain, which matches no directory.
for(File entry:entries){
if(entry.isDirectory()&&!retain.contains(entry.getName())){
deleteRecursively(entry);
}
}
}
/**
 * Marks the trial version failed and restores previous as active; changes stay in memory until
 * saveState runs.
 */
public void rollback(){
Properties properties=(Properties)state;
// Example: with trial T, active T and previous P, afterwards failed is T, active is P, and
// previous, trial and pending are gone; with no previous, active becomes empty.
properties.setProperty("failed",properties.getProperty("trial",""));
properties.setProperty("active",properties.getProperty("previous",""));
// The removals must come after the two reads above, which need trial and previous.
properties.remove("previous");
properties.remove("trial");
properties.remove("pending");
}
public void saveState() throws IOException{
// Write, sync, then rename, so a crash leaves either the old or the new state.properties, not a
// partial one.
File temporary=new File((File)storage,"state.tmp");
try(FileOutputStream output=new FileOutputStream(temporary)){
((Properties)state).store(output,"Simplicity web updates");
output.getFD().sync();
}
// A failed rename throws while the in-memory Properties already hold the new values.
if(!temporary.renameTo(new File((File)storage,"state.properties"))){
throw new IOException("Cannot commit update state");
}
}
/**
 * Needs a valid name plus the marker, index.html and web-update.json; startup.js and
 * code-protection.json, required at extraction, are not checked again.
 */
public boolean isComplete(String version){
return isValidVersion(version)&&
new File(new File((File)storage,version),".complete").isFile()&&
new File(new File((File)storage,version),"index.html").isFile()&&
new File(new File((File)storage,version),"web-update.json").isFile();
}
/**
 * Children go first because delete removes only empty directories; delete failures are ignored.
 */
public static void deleteRecursively(File file){
// listFiles gives null for a plain file or a missing path, which ends the recursion.
File[] children=file.listFiles();
if(children!=null){
for(File child:children){
deleteRecursively(child);
}
}
if(file.exists()){
file.delete();
}
}
// Adds an emoji span over the range, creating the span builder on first use.
@Override
public boolean handleEmoji(CharSequence sequence,int start,int end,TypefaceEmojiRasterizer emoji){
// When bit 4 of c is set no span is added, but returning true lets processing continue.
if((emoji.c&4)>0){
return true;
}
if(storage==null){
// Non-spannable input is copied into a SpannableString so spans can be attached.
storage=new UnprecomputeTextOnModificationSpannable(sequence instanceof Spannable?(Spannable)sequence:new SpannableString(sequence));
}
// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of start to end outside the span.
TypefaceEmojiSpan span=new TypefaceEmojiSpan(emoji);
((UnprecomputeTextOnModificationSpannable)storage).setSpan(span,start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
return true;
}
@Override
public Object getResult(){
// Stays null when every emoji was skipped or none was seen.
return storage;
}
public void destroyActionMode(SupportActionMode mode){
u_2 wrapper=(u_2)storage;
// The app's callback is told first, then the CompatDelegate's popup, fade and inset state is wound
// down.
ActionModeWrapper wrapped=wrapper.c(mode);
((ActionMode.Callback)wrapper.a).onDestroyActionMode(wrapped);
CompatDelegate delegate=(CompatDelegate)state;
// Removes a pending popup show so it cannot appear after the mode ends.
if(delegate.actionModePopup!=null){
delegate.window.getDecorView().removeCallbacks(delegate.showActionModePopup);
}
if(delegate.actionModeView!=null){
// Cancels any running fade before starting the fade-out.
ViewAnimator running=delegate.fadeAnimator;
if(running!=null){
running.cancel();
}
// Kept in fadeAnimator so the next destroy can cancel it before starting its own fade.
ViewAnimator fade=ViewSupport.animate(delegate.actionModeView);
fade.alpha(0.0F);
delegate.fadeAnimator=fade;
fade.setListener(new AnimatorCallbacks(2,this));
}
delegate.actionMode=null;
ViewGroup group=delegate.subDecor;
InsetsSupport.requestApplyInsets(group);
delegate.updateBackHandling();
}
public boolean prepareActionMode(SupportActionMode mode,MenuModel menuModel){
ViewGroup group=((CompatDelegate)state).subDecor;
InsetsSupport.requestApplyInsets(group);
u_2 wrapper=(u_2)storage;
ActionModeWrapper wrapped=wrapper.c(mode);
SimpleArrayMap menus=(SimpleArrayMap)wrapper.d;
Menu menu=(Menu)menus.get(menuModel);
// Wrappers are cached per menu model, so repeated prepares reuse the same Menu.
if(menu==null){
menu=new MenuWrapper((Context)wrapper.b,menuModel);
menus.put(menuModel,menu);
}
return ((ActionMode.Callback)wrapper.a).onPrepareActionMode(wrapped,menu);
}
// Status 0 delivers the typeface; any other status is reported as a failure.
public void onTypefaceResult(TypefaceResult result){
int status=result.status;
CallbackExecutor executor=(CallbackExecutor)state;
CallbackHolder holder=(CallbackHolder)storage;
// Both outcomes go through the executor, so the holder is reached on the handler's thread, not the
// caller's.
if(status==0){
executor.execute(new ActionRunnable(holder,0,result.typeface));
}else{
executor.execute(new ViewRunnable(holder,status));
}
}
}
