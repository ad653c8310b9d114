// Placeholder add-on script for the map "Dragon Sky-Block" (stand-in data).
function newLevel() {
    clientMessage("dragons loaded");
}
