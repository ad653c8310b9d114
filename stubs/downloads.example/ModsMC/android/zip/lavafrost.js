// Placeholder add-on script for the map "Lava & Frost" (stand-in data).
function newLevel() {
    clientMessage("lavafrost loaded");
}
