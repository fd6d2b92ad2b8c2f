// Stand-in for Ponder's net.createmod.ponder.api.scene.PonderStoryBoard: a scene program.
package net.createmod.ponder.api.scene;

@FunctionalInterface
public interface PonderStoryBoard {
    void program(SceneBuilder scene, SceneBuildingUtil util);
}
